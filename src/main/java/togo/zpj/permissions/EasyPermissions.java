/*
 * Splits one permission result into granted and denied lists and reports both lists to each
 * receiver that implements PermissionCallbacks. Meant to be called from an activity's or
 * fragment's onRequestPermissionsResult, passing itself as a receiver.
 */
package togo.zpj.permissions;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the results of a permission request into granted and denied and tells the receivers.
 */
public class EasyPermissions {

    /**
     * Extends the support-library result callback, so an implementer is already a valid target for
     * ActivityCompat.requestPermissions.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Pairs permissions[i] with grantResults[i], so grantResults must be at least as long. For
        // example, {CAMERA, STORAGE} with {GRANTED, DENIED} gives granted [CAMERA] and denied
        // [STORAGE]. Empty arrays give two empty lists, and then no callback fires.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Receivers that do not implement PermissionCallbacks are skipped without error. Every
        // matching receiver gets the same two list instances, so a receiver that changes one
        // changes it for the receivers after it.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                // A mixed result calls both methods, granted first.
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
