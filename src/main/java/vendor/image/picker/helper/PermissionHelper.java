/*
 * Sorts a set of runtime permissions into one of four listener callbacks, and offers the
 * permission request and the app's settings screen as the next steps. checkPermission combines the
 * system's grant state and rationale flag with its own record of which permissions were asked for
 * before, kept in a private preferences file. It writes that record just before reporting that a
 * request is needed, so a later refusal that offers no rationale reads as blocked. hasGranted
 * checks the results that come back after requestAllPermissions.
 */
package vendor.image.picker.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permissions of the picker: asks, and tells a refusal from a refusal for good. */
public class PermissionHelper {

    public interface PermissionListener {
        void onPermissionNeeded();

        void onPermissionGranted();

        void onPermissionDeniedBefore();

        void onPermissionBlocked();
    }

    /**
     * An empty result array counts as not granted; otherwise every entry must be granted.
     */
    public static boolean hasGranted(int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Granted, never asked, refused once (the system offers a rationale), or refused for good
     * (asked before and no rationale offered any more).
     */
    public static void checkPermission(Activity activity, String[] permissions, PermissionListener listener) {
        SharedPreferences asked = activity.getSharedPreferences("ImagePickerPermissions", Context.MODE_PRIVATE);
        // granted stays true only if each permission is already held; rationale and askedBefore
        // become true if any missing permission has them.
        boolean granted = true, rationale = false, askedBefore = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) continue;
            granted = false;
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            askedBefore |= asked.getBoolean(permission, false);
        }
        if (granted) {
            listener.onPermissionGranted();
        } else if (rationale) {
            listener.onPermissionDeniedBefore();
        } else if (askedBefore) {
            listener.onPermissionBlocked();
        } else {
            // Every requested permission is marked as asked, held ones included, before the caller
            // is told to request them.
            SharedPreferences.Editor editor = asked.edit();
            for (String permission : permissions) editor.putBoolean(permission, true);
            editor.apply();
            listener.onPermissionNeeded();
        }
    }

    public static void requestAllPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void openAppSettings(Activity activity) {
        // Opens the system's details page for this app's own package, where the user can grant a
        // blocked permission.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
