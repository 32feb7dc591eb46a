package app.messaging;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**从 Parcel 创建 CloudMessage*/
public final class CloudMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel paramParcel) {
        // Reads entries until the parcel position reaches end. The last entry for which v gives 1
        // supplies the Intent. If none does, the CloudMessage holds a null Intent.
        int end = SafeParcelReader.J(paramParcel);
        Intent intent = null;
        while (paramParcel.dataPosition() < end) {
            int header = SafeParcelReader.C(paramParcel);
            if (SafeParcelReader.v(header) != 1) {
                SafeParcelReader.I(paramParcel, header);
            } else {
                intent = SafeParcelReader.o(paramParcel, header, Intent.CREATOR);
            }
        }
        SafeParcelReader.u(paramParcel, end);
        return new CloudMessage(intent);
    }

    @Override
    public final Object[] newArray(int paramInt) {
        return new CloudMessage[paramInt];
    }
}
