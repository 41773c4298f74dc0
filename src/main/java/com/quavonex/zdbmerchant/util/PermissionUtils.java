/*
 * Requests one runtime permission at a time, picked from PERMISSIONS by request code, and calls
 * PermissionGrant once it is held. requestPermission either calls back at once or starts the
 * system request. The Activity must then pass its permission result to requestPermissionsResult,
 * which calls back on a grant and shows a toast on a denial.
 */
package com.quavonex.zdbmerchant.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * 运行时权限：请求码即下表的下标（4 为相机）
 */
public class PermissionUtils {
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private PermissionUtils() {
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        // requestCode must be 0 to 8. Any other value throws ArrayIndexOutOfBoundsException.
        String permission = PERMISSIONS[requestCode];
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // Only the first result is read, because requestPermission asks for a single permission.
        // An empty result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            Toast.makeText(activity, "没有获得所需的权限", Toast.LENGTH_SHORT).show();
        }
    }
}
