/*
 * View contract that supplies the WebView in which user-center pages are loaded.
 */
package com.galmeren.jysdklib.mvp.view;

import android.webkit.WebView;

import com.galmeren.jysdklib.base.BaseView;

public interface UserCenterView extends BaseView {

    //获取用于加载页面的WebView
    WebView getWebView();

}
