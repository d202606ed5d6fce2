/*
 * Runs runtime permission requests from a platform fragment and turns each result into a call on a
 * PermissionCallBack. requestMyPermissions stores the callback and starts the system request.
 * onRequestPermissionsResult later walks the grant results and sends every permission to accept,
 * reject or alwaysReject.
 */
package com.norteria.sdkpubliclib.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Arrays;
import java.util.Random;

//app使用fragment

public class PermissionFragmentForapp extends Fragment {


    /**
     * Holds only the most recent callback; a second request made before the first returns replaces
     * it, so both results go to the newer callback.
     */
    private PermissionCallBack permissionCallBack;

    public static PermissionFragmentForapp newInstance() {
        return new PermissionFragmentForapp();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void requestMyPermissions(@NonNull  String[] permissions, PermissionCallBack callback) {

        this.permissionCallBack = callback;

        // The code is random in 0 to 254 and is not checked when results arrive.
        int requestCode = new Random().nextInt(255);

        // Below API 23 permissions are granted at install, so each is accepted without a request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        } else if (permissionCallBack != null) {
            for (String permission : permissions) {
                permissionCallBack.accept(permission);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("wzc" ,"requestCode = " + requestCode + "permissions = " + Arrays.toString(permissions) +"grantResults = " + Arrays.toString(grantResults));

        // The arrays are parallel, so index pairs each permission with its result; an empty result
        // array calls nothing.
        for (int index = 0; index < grantResults.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallBack != null) {
                    permissionCallBack.accept(permissions[index]);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial, a false rationale flag means the system will not prompt
                    // again, so the permission is reported as always rejected.
                    if (!shouldShowRequestPermissionRationale(permissions[index])) {
                        if (permissionCallBack != null) {
                            permissionCallBack.alwaysReject(permissions[index]);
                        }
                    } else {
                        //拒绝
                        if (permissionCallBack != null) {
                            permissionCallBack.reject(permissions[index]);
                        }
                    }
                }

            }


        }


    }

}
