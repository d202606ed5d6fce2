package com.norteria.sdkpubliclib.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.Random;

/**
 * PermissionFragmentForapp on the support Fragment: PermissionManager adds this one to a support
 * FragmentManager (FragmentActivity, support Fragment) and the twin to a framework one, so the two
 * keep their own base classes and the same request and result handling.
 */
public class PermissionFragment extends Fragment {

    private PermissionCallBack permissionCallBack;

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    /**
     * Only one callback is kept: a second call replaces the first one's callback.
     */
    public void requestMyPermissions(@NonNull String[] permissions, PermissionCallBack callback) {
        this.permissionCallBack = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Random code from 0 to 254. The result handler does not check it.
            requestPermissions(permissions, new Random().nextInt(255));
        } else if (permissionCallBack != null) {
            // Below Android 6, permissions are granted at install time, so each one is reported as
            // accepted right away.
            for (String permission : permissions) {
                permissionCallBack.accept(permission);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int index = 0; index < grantResults.length; index++) {
            // With no callback the results are dropped.
            if (permissionCallBack == null) {
                continue;
            }
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                permissionCallBack.accept(permissions[index]);
            } else if (!shouldShowRequestPermissionRationale(permissions[index])) {
                permissionCallBack.alwaysReject(permissions[index]);
            } else {
                permissionCallBack.reject(permissions[index]);
            }
        }
    }
}
