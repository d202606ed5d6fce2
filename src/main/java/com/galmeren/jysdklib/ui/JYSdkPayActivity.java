/*
 * Hosts a payment page. A static entry point stores the URL and payment type in static fields and
 * then launches the activity, and its view setup and data loading read those fields and pass them
 * to a JYSdkPayPresenterImp that opens the payment. The presenter reports back through the PayView
 * callbacks, and the success, failure and finish callbacks each detach it and close the activity.
 * The wxPayTag callback only raises a flag, which onResume checks so that coming back to this
 * screen afterwards ends the flow.
 */
package com.galmeren.jysdklib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.mvp.Imp.JYSdkPayPresenterImp;
import com.galmeren.jysdklib.mvp.view.PayView;
import com.galmeren.jysdklib.tools.ResourcesUtil;

public class JYSdkPayActivity extends SdkBaseActivity implements PayView {

    /**
     * Values are passed through static fields rather than Intent extras, so a second startActivity
     * call before initViews and initData run replaces the first call's values. The static block
     * sets both to empty strings, so the equals checks have a value before any launch.
     */
    private static String mUrl;
    private static String mPayType;
    FrameLayout wrap_container;
    TextView goback;
    int wrap_container_id = 0, goback_id = 0;
    JYSdkPayPresenterImp jySdkPayPresenterImp;
    Handler handler;
    boolean isWxPayTag = false;

    static {
        mUrl = "";
        mPayType = "";
    }

    /**
     * 入口方法
     *
     * @param activity
     * @param url
     * @param payType
     */
    public static void startActivity(Activity activity, String url, String payType) {
        // With a null activity nothing is stored and nothing is launched.
        if (activity != null) {
            mUrl = url;
            mPayType = payType;
            Intent intent = new Intent(activity, JYSdkPayActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        int jysdk_paylayoutid = 0;
        // Orientation "1" and every other value both resolve the jy_pay_vertical layout by name.
        if (LoadConfig.orientation.equals("1")) {
            jysdk_paylayoutid = ResourcesUtil.getLayoutId(this, "jy_pay_vertical");
        } else {
            jysdk_paylayoutid = ResourcesUtil.getLayoutId(this, "jy_pay_vertical");
        }
        return jysdk_paylayoutid;
    }

    @Override
    public void initViews() {
        wrap_container_id = ResourcesUtil.getIdId(this, "wrap_container");
        wrap_container = $(wrap_container_id);
        goback_id = ResourcesUtil.getIdId(this, "goback");
        goback = $(goback_id);
        // The back control is shown only when the payment type is exactly "alipay". For any other
        // type it is GONE and takes no space.
        if (mPayType.equals("alipay")) {
            goback.setVisibility(View.VISIBLE);
        } else {
            goback.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        setOnClick(goback);
    }

    @Override
    public void initData() {
        jySdkPayPresenterImp = new JYSdkPayPresenterImp();
        jySdkPayPresenterImp.attachView(this);
        // The presenter is attached before openPay, so results from the payment can reach this
        // view's callbacks.
        jySdkPayPresenterImp.openPay(this, mUrl, mPayType);
    }

    @Override
    public void processClick(View v) {
        int viewid = v.getId();
        // goback_id is resolved by name in initViews and stays 0 until then.
        if (viewid == goback_id) {
            goback();
        }
    }

    private void goback() {
        jySdkPayPresenterImp.goback(this);

    }

    @Override
    public void paySuccess(String msg, String data) {
        jySdkPayPresenterImp.detachView();
        finish();
    }

    @Override
    public void payFailed(String msg, String data) {
        jySdkPayPresenterImp.detachView();
        finish();
    }


    @Override
    public void payFinish() {
        jySdkPayPresenterImp.detachView();
        finish();
    }

    @Override
    public void showLoadingDialog() {
    }


    @Override
    public void closeLoadingDialog() {

    }

    @Override
    public void wxPayTag() {
        // Only records the flag. The activity is closed later from onResume through checkWxPayTag.
        isWxPayTag = true;
    }

    private void checkWxPayTag() {
        if (isWxPayTag) {
            payFinish();
        }
    }

    @Override
    public void showAppInfo(String msg, String data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, so the first resume after
        // wxPayTag has been called finishes the flow.
        checkWxPayTag();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Back goes through payFinish instead, which detaches
        // the presenter and finishes.
        closeLoadingDialog();
        payFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        // The presenter is detached here too, for exits that do not pass through the payment
        // callbacks.
        jySdkPayPresenterImp.detachView();
    }
}
