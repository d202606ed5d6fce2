/*
 * Provides one shared instance that runs a single-permission request from four kinds of host: a
 * support FragmentActivity, a platform Activity, a support Fragment and a platform Fragment. Each
 * overload finds a headless permission fragment by tag in the host's fragment manager, adds one if
 * it is absent, and then passes the permission and callback to it. Activity hosts use the
 * activity's manager and fragment hosts use the child manager, so the helper fragment is scoped to
 * that host.
 */
package com.norteria.sdkpubliclib.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

//权限请求

public class PermissionManager {

    /**
     * The same tag is used in both the support and the platform managers; these are separate
     * managers, so the two fragment types do not collide.
     */
    private static final String TAG_PERMISSION = "TAG_PERMISSION";


    /**
     * Holder class: the instance is created when getInstance first loads this holder, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PermissionManager PERMISSION_MANAGER = new PermissionManager();
    }

    private PermissionManager() {

    }


    public static PermissionManager getInstance() {
        return PermissionManager.SingletonHolder.PERMISSION_MANAGER;
    }


    public void requestPermissions(FragmentActivity fragmentActivity, String permission, PermissionCallBack callback) throws Exception {
        // A null host fails with a bare Exception carrying no message, before any fragment is
        // touched.
        if (fragmentActivity == null) {
            throw new Exception();
        }

        PermissionFragment permissionFragment = (PermissionFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(TAG_PERMISSION);

        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance();
            android.support.v4.app.FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            // executePendingTransactions runs the add now, so the fragment is attached before
            // requestMyPermissions uses it; a commit alone would only be queued.
            fragmentManager.beginTransaction().add(permissionFragment, TAG_PERMISSION).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }


        permissionFragment.requestMyPermissions(new String[]{permission}, callback);

    }


    public void requestPermissions(Activity activity, String permission, PermissionCallBack callback) throws Exception {

        if (activity == null) {
            throw new Exception();
        }


        PermissionFragmentForapp permissionFragmentForapp = (PermissionFragmentForapp) activity.getFragmentManager().findFragmentByTag(TAG_PERMISSION);

        if (permissionFragmentForapp == null) {

            permissionFragmentForapp = PermissionFragmentForapp.newInstance();

            android.app.FragmentManager fragmentManager = activity.getFragmentManager();

            fragmentManager.beginTransaction().add(permissionFragmentForapp, TAG_PERMISSION).commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        }


        // A reused fragment gets the new callback, replacing any earlier one still waiting for
        // results.
        permissionFragmentForapp.requestMyPermissions(new String[]{permission}, callback);

    }


    public void requestPermissions(Fragment fragment, String permission, PermissionCallBack callback) throws Exception {
        if (fragment == null) {
            throw new Exception();
        }

        android.support.v4.app.FragmentManager fragmentManager = fragment.getChildFragmentManager();

        PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG_PERMISSION);

        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance();
            fragmentManager.beginTransaction().add(permissionFragment, TAG_PERMISSION).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }


        permissionFragment.requestMyPermissions(new String[]{permission}, callback);

    }

    /**
     * getChildFragmentManager on platform fragments exists from API 17, matching the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void requestPermissions(android.app.Fragment fragment, String permission, PermissionCallBack callback) throws Exception {
        if (fragment == null) {
            throw new Exception();
        }

        PermissionFragmentForapp permissionFragmentForapp = (PermissionFragmentForapp) fragment.getChildFragmentManager().findFragmentByTag(TAG_PERMISSION);

        if (permissionFragmentForapp == null) {

            permissionFragmentForapp = PermissionFragmentForapp.newInstance();
            android.app.FragmentManager fragmentManager = fragment.getChildFragmentManager();

            fragmentManager.beginTransaction().add(permissionFragmentForapp, TAG_PERMISSION).commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        }


        permissionFragmentForapp.requestMyPermissions(new String[]{permission}, callback);

    }


}
