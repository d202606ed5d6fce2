/*
 * User centre screen: a WebView shown with a close button. initData attaches a
 * UserCenterPresenterImp and calls userCenter with the current account values, and the WebView is
 * exposed through the UserCenterView method getWebView. The presenter is detached in onDestroy.
 * File uploads from the page go through openFileChooserCallBack, which starts the system chooser,
 * and onActivityResult returns the picked files to the page.
 */
package com.galmeren.jysdklib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.enfloatview.FloatingView;
import com.galmeren.jysdklib.mvp.Imp.UserCenterPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.usercenter.ReWebChomeClient;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.UserCenterView;
import com.galmeren.jysdklib.tools.ResourcesUtil;

/**
 * 用户中心：WebView 加载用户中心页面，关闭后悬浮窗回到游戏界面
 */
public class JYSDKUserCenterActivity extends SdkBaseActivity implements UserCenterView {

    private static final int REQUEST_FILE_CHOOSER = 1;

    private ImageView close;
    private WebView webview_user_center;
    int close_id = 0;
    private UserCenterPresenterImp userCenterPresenterImp;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Only one page request is kept. A pending callback is answered with null before the new one
     * replaces it, so each callback the WebView hands over is answered once.
     */
    public ReWebChomeClient.OpenFileChooserCallBack openFileChooserCallBack = new ReWebChomeClient.OpenFileChooserCallBack() {
        @Override
        public void showFileChooserCallBack(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            // createIntent builds the chooser intent from the page's file input, such as its
            // accepted types.
            startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        }
    };

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_user_center");
    }

    @Override
    public void initViews() {
        close_id = ResourcesUtil.getIdId(this, "close");
        close = $(close_id);
        webview_user_center = $(ResourcesUtil.getIdId(this, "webview_user_center"));
    }

    @Override
    public void initListener() {
        setOnClick(close);
    }

    @Override
    public void initData() {
        userCenterPresenterImp = new UserCenterPresenterImp();
        userCenterPresenterImp.attachView(this);
        // The account values are read from UserAccountManager's static fields at this moment, and
        // LoadConfig.orientation is passed along with them.
        userCenterPresenterImp.userCenter(UserAccountManager.sUid, UserAccountManager.sUserName,
                UserAccountManager.sSdkToken, UserAccountManager.user_type, UserAccountManager.sToken,
                UserAccountManager.phone, LoadConfig.orientation, this);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == close_id) {
            finish();
        }
    }

    @Override
    public WebView getWebView() {
        return webview_user_center;
    }

    @Override
    public void showAppInfo(String status, String message) {
        showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            // parseResult gives null when the chooser was cancelled, which tells the page no file
            // was picked. Clearing the field afterwards keeps a later result from reaching the
            // same callback.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    /**
     * Detaches the presenter, then puts the float button back on the game's screen. The cast
     * requires the context held by GameSdkLogic to be an Activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        userCenterPresenterImp.detachView();
        // the float button was taken off the game's screen when the user centre opened
        FloatingView.get().attach((Activity) GameSdkLogic.getInstance().getContext());
    }
}
