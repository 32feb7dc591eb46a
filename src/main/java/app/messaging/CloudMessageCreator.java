package app.messaging;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**从 Parcel 创建 CloudMessage*/
public final class CloudMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads entries until the parcel position reaches end. The last entry whose field id is 1
        // supplies the Intent. If none does, the CloudMessage holds a null Intent.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CloudMessage(intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CloudMessage[size];
    }
}
