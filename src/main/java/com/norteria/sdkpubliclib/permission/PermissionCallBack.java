/*
 * Reports each permission's outcome: granted, denied, or denied with no prompt allowed.
 */
package com.norteria.sdkpubliclib.permission;

/**
 * 权限请求回调接口
 */

public interface PermissionCallBack {

    void accept(String permission);
    void reject(String permission);
    void alwaysReject(String permission);
}
