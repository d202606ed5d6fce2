/*
 * Shows the user agreement from a bundled HTML asset in a WebView. Its back control starts the
 * registration screen and finishes this one.
 */
package com.galmeren.jysdklib.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.tools.AssetsUtil;
import com.galmeren.jysdklib.tools.ResourcesUtil;

public class JYSdkUserAgreementActivity extends SdkBaseActivity {

    private ImageView goback;
    WebView webview_content;
    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_user_agreement");
    }

    @Override
    public void initViews() {
        int goback_id = ResourcesUtil.getIdId(this, "goback");
        int webview_content_id = ResourcesUtil.getIdId(this, "webview_content");
        goback = $(goback_id);
        webview_content = $(webview_content_id);
        // The value AssetsUtil returns for the asset file name is loaded as a URL.
        webview_content.loadUrl(AssetsUtil.getHtml("userArgeement.html"));

    }

    @Override
    public void initListener() {
        setOnClick(goback);
    }

    @Override
    public void initData() {

    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        // The id is looked up by name again on each click instead of being kept from initViews.
        int goback_id = ResourcesUtil.getIdId(this, "goback");
        if (id == goback_id) {
            goBackSdkRegist();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void goBackSdkRegist() {
        // The registration screen is started explicitly rather than reached through the back
        // stack, and finish then removes the agreement page.
        startActivity(new Intent(JYSdkUserAgreementActivity.this, SdkRegistActivity.class));
        finish();
    }
}
