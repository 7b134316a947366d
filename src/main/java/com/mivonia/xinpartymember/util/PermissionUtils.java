/*
 * Wraps the runtime permission flow around request codes, and CODE_CAMERA is the only code mapped
 * to a permission. requestPermission calls back at once when the permission is already held and
 * otherwise asks the system; the activity must then pass its onRequestPermissionsResult arguments
 * to requestPermissionsResult with the same code, which calls back on a grant or shows a toast.
 * Both methods ignore codes without a mapping.
 */
package com.mivonia.xinpartymember.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * 运行时权限申请，请求码对应一个权限
 */
public class PermissionUtils {
    public static final int CODE_CAMERA = 4;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static String getPermission(int requestCode) {
        switch (requestCode) {
            case CODE_CAMERA:
                return Manifest.permission.CAMERA;
            default:
                return null;
        }
    }

    /**
     * 已有权限时直接回调，否则向用户申请，结果由requestPermissionsResult处理
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant permissionGrant) {
        String permission = getPermission(requestCode);
        if (activity == null || permission == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // The callback runs synchronously here, before requestPermission returns.
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 在Activity.onRequestPermissionsResult中调用，获得权限时回调
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant permissionGrant) {
        if (activity == null || getPermission(requestCode) == null) {
            return;
        }
        // Exactly one result is expected because one permission is requested; an empty array, as
        // from an interrupted request, counts as a refusal.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGrant.onPermissionGranted(requestCode);
        } else {
            Toast.makeText(activity, "未获得权限", Toast.LENGTH_SHORT).show();
        }
    }
}
