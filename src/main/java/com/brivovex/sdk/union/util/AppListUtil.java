/*
 * Lists installed applications as label and package name pairs, sorted by display name and
 * narrowed by one of the FILTER_ constants. queryFilterAppInfo loads the installed apps, sorts
 * them, tests each against the flag bit for the chosen filter and builds each entry through
 * getAppInfo. A filter value outside 0 to 3 returns null instead of a list.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListUtil {
    private List<AppInfo> mlistAppInfo;
    public static final int FILTER_ALL_APP = 0;
    public static final int FILTER_SYSTEM_APP = 1;
    public static final int FILTER_THIRD_APP = 2;
    public static final int FILTER_SDCARD_APP = 3;

    private int filter = FILTER_ALL_APP;

    /**
     * Plain holder for the two values reported per app: the package name and the label loaded
     * through the PackageManager.
     */
    public static class AppInfo {
        private String pkgName;
        private String appLabel;

        public String getAppLabel() {
            return appLabel;
        }

        public void setAppLabel(String appName) {
            this.appLabel = appName;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }
    }

    public static List<AppInfo> queryFilterAppInfo(int filter, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        // 查询所有已经安装的应用程序
        List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // DisplayNameComparator compares loaded labels, so the order follows the names users see,
        // not package names.
        Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));// 排序
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        switch (filter) {
            case FILTER_ALL_APP: // 所有应用程序
                appInfos.clear();
                for (ApplicationInfo app : listAppcations) {
                    appInfos.add(getAppInfo(app, pm));
                }
                break;
            case FILTER_SYSTEM_APP: // 系统程序
                appInfos.clear();
                for (ApplicationInfo app : listAppcations) {
                    // FLAG_SYSTEM is set for apps installed in the system image.
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        appInfos.add(getAppInfo(app, pm));
                    }
                }
                break;
            case FILTER_THIRD_APP: // 第三方应用程序
                appInfos.clear();
                // Each app is added at most once: the else-if only tests system apps and keeps
                // those with FLAG_UPDATED_SYSTEM_APP.
                for (ApplicationInfo app : listAppcations) {
                    // 非系统程序
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        appInfos.add(getAppInfo(app, pm));
                    }
                    // 本来是系统程序，被用户手动更新后，该系统程序也成为第三方应用程序了
                    else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        appInfos.add(getAppInfo(app, pm));
                    }
                }
                break;
            case FILTER_SDCARD_APP: // 安装在SDCard的应用程序
                appInfos.clear();
                for (ApplicationInfo app : listAppcations) {
                    // FLAG_EXTERNAL_STORAGE marks apps installed on external storage.
                    if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        appInfos.add(getAppInfo(app, pm));
                    }
                }
                break;
            default:
                // Callers must handle null for any filter value other than the four constants.
                appInfos = null;
                break;
        }
        return appInfos;
    }

    private static AppInfo getAppInfo(ApplicationInfo app, PackageManager pm) {
        AppInfo appInfo = new AppInfo();
        // loadLabel resolves the label through pm and returns a CharSequence, which is flattened
        // to a String here.
        appInfo.setAppLabel(app.loadLabel(pm).toString());
        appInfo.setPkgName(app.packageName);
        return appInfo;
    }
}
