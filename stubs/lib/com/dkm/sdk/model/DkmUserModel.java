/* Stand-in for the DKM channel SDK: holds the logged-in user (null after logout). */
package com.dkm.sdk.model;

import com.dkm.sdk.bean.DkmUserInfo;

public class DkmUserModel {
    private static DkmUserInfo loginUserInfo;

    public static void setLoginUserInfo(DkmUserInfo info) {
        loginUserInfo = info;
    }
}
