/*
 * Requests an SMS code for a phone number and turns the button that asked for it into a 60-second
 * countdown. getCode() checks the number, disables the button and posts a signed request. On state
 * 1, countDown() starts a CountDownTimer that writes the remaining seconds on the button and
 * restores its label and enabled state at the end. Any failure re-enables the button at once and
 * reports through codeFailed(). detachView() cancels a running timer before the base class drops
 * the view.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.galmeren.jysdklib.base.BasePresenterImpl;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.VerificationCodePresenter;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.HttpRequestUtil.DataCallBack;
import com.galmeren.jysdklib.tools.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;

/**
 * 获取短信验证码，成功后按钮倒计时 60 秒
 */
public class VerificationCodePresenterImp extends BasePresenterImpl<VerificationCodeView> implements VerificationCodePresenter {
    /**
     * 60 000 ms, ticked every 1000 ms in countDown().
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;
    /**
     * Only the latest timer is kept, so detachView() cancels only that one.
     */
    private CountDownTimer countDownTimer;

    /**
     * @param btn   获取验证码按钮
     * @param phone 手机号
     * @param type  短信类型：reg / editpwd / bind / general
     */
    @Override
    public void getCode(final TextView btn, String phone, String type, Context context) {
        // Only the length is checked: any 11 characters pass, while null or any other length fails
        // before the button is touched.
        if (phone == null || phone.length() != 11) {
            codeFailed("请输入正确的手机号");
            return;
        }
        // The button is disabled before the request so a code cannot be asked for twice; each
        // failure path below enables it again.
        btn.setEnabled(false);
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("phone", phone);
        Param.put("type", type);
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_SEND_CODE, Param, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYSdkLoginBean bean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if (bean.getState() == 1) {
                    countDown(btn);
                    if (mPresenterView != null) {
                        mPresenterView.getCodeSuccess(ConstData.CODE_SUCCESS, "验证码已发送");
                    }
                } else {
                    btn.setEnabled(true);
                    codeFailed(bean.getMessage());
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                btn.setEnabled(true);
                codeFailed(request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                btn.setEnabled(true);
                codeFailed(data);
            }
        });
    }

    private void codeFailed(String message) {
        if (mPresenterView != null) {
            mPresenterView.getCodeFailed(ConstData.CODE_FAILURE, message);
        }
    }

    private void countDown(final TextView btn) {
        // The original label is captured so onFinish() can put it back.
        final CharSequence text = btn.getText();
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining ms; for example, 59 400 ms shows "59s".
                btn.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                btn.setText(text);
                btn.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void detachView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.detachView();
    }
}
