/*
 * Declares two callbacks, each receiving a dropdown item's name as text.
 */
package com.galmeren.jysdklib.callback;

/**
 * 下拉框adapter回调监听
 *
 */

public interface DropdownAdapterCallback {
    void clickItem(String name);

    void deleteItem(String name);
}
