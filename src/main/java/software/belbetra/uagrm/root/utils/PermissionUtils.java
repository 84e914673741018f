/*
 * Wraps the support library's permission check and request, so callers can test one permission for
 * a grant and ask for several at once.
 */
package software.belbetra.uagrm.root.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The answer to a request arrives in the activity's onRequestPermissionsResult.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // requestCode comes back with the answer, letting the activity tell its requests apart.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
