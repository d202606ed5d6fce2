/*
 * Logs a user in through one of several server endpoints and hands the outcome to the game and to
 * the attached view. Six of the public entry points build a map from ParamHelper.mapParam(), add
 * their own fields and pass it to loginMethod(), which signs it, posts it and parses the reply
 * into a JYSdkLoginBean. A state of 1 leads to loginSuccess(), which saves the account through
 * UserAccountManager and either fires the game's login callback or first asks the user to bind a
 * phone. Any other state, a failed request or no connection leads to loginFailure().
 * yybtokenLogin() and checkPlatformUserExists() sign and post on their own and report only to
 * their listener, the view or a toast.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galmeren.general.constants.JYGStatusCode;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jysdklib.base.BaseCallbackManager;
import com.galmeren.jysdklib.base.BasePresenterImpl;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.presenter.LoginPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.report.ReportConstant.EventType;
import com.galmeren.jysdklib.report.ReportConstant.LevelType;
import com.galmeren.jysdklib.report.ReportManager;
import com.galmeren.jysdklib.tools.DeviceUtil;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.HttpRequestUtil.DataCallBack;
import com.galmeren.jysdklib.tools.MD5Util;
import com.galmeren.jysdklib.tools.ParamHelper;
import com.galmeren.jysdklib.tools.ToastUtil;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;
import com.galmeren.jysdklib.ui.SdkLoginActivity;

import java.io.IOException;
import java.util.SortedMap;

/**
 * 登录：账号、token、游客、手机验证码、第三方；成功后回调游戏（未绑定手机的账号先提示绑定）
 */
public class LoginPresenterImp extends BasePresenterImpl<MVPLoginView> implements LoginPresenter {

    @Override
    public void login(JYSdkLoginRequestData loginRequestData, Context context) {
        // The entries put here are what createSign later signs, so every field must be in the map
        // before loginMethod adds the sign.
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("username", loginRequestData.getUserName());
        // Only the lowercased MD5Util.encode result of the password is sent; the plain password is
        // still passed on to loginMethod and from there to UserAccountManager.parseSuccessLogin.
        Param.put("password", MD5Util.encode(loginRequestData.getPassWord()).toLowerCase());
        // The typed username is passed so the saved account keeps it instead of the server's name.
        loginMethod(context, HttpUrlConstants.URL_SDK_LOGIN, Param, loginRequestData.getUserName(),
                loginRequestData.getPassWord(), false, false);
    }

    @Override
    public void tokenLogin(JYSdkLoginRequestData loginRequestData, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("user_id", loginRequestData.getUser_id());
        Param.put("sdk_token", loginRequestData.getSdk_token());
        // isTokenLogin is true here. On success the game is called back even without a bound
        // phone, and on failure the login activity is opened; with a null username, the name comes
        // from the reply.
        loginMethod(context, HttpUrlConstants.URL_SDK_TOKEN_LOGIN, Param, null, "", false, true);
    }

    @Override
    public void yybtokenLogin(JYSdkLoginRequestData loginRequestData, final Context context,
                              final SdkCallbackListener callbackListener) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("user_id", loginRequestData.getUser_id());
        Param.put("sdk_token", loginRequestData.getSdk_token());
        // This method signs the map itself because it does not go through loginMethod.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_YYB_TOKEN_LOGIN, Param, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if (loginBean.getState() == 1) {
                    // The account is saved under the server's username with an empty password, but
                    // BaseCallbackManager is not called. The outcome goes only to
                    // callbackListener: code 0 with the raw reply, or 1 with a message.
                    UserAccountManager.parseSuccessLogin(context, loginBean, loginBean.getData().getUsername(), "", false);
                    callbackListener.callback(0, result);
                } else {
                    callbackListener.callback(1, loginBean.getMessage());
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                callbackListener.callback(1, request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                callbackListener.callback(1, data);
            }
        });
    }

    @Override
    public void authLogin(String cp_opentype, String cp_openid, String cp_openkey, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("cp_opentype", cp_opentype);
        Param.put("cp_openid", cp_openid);
        Param.put("cp_openkey", cp_openkey);
        // Third-party credentials are passed with a null username, so the saved name comes from
        // the reply.
        loginMethod(context, HttpUrlConstants.URL_SDK_AUTH_LOGIN, Param, null, "", false, false);
    }

    @Override
    public void openLogin(String accessToken, String openid, String platform, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("access_token", accessToken);
        Param.put("openid", openid);
        Param.put("platform", platform);
        loginMethod(context, HttpUrlConstants.URL_SDK_OPEN_LOGIN, Param, null, "", false, false);
    }

    @Override
    public void guestLogin(Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        // The device id from DeviceUtil is what the guest account is keyed on in this request.
        Param.put("device", DeviceUtil.getAppDeviceId());
        loginMethod(context, HttpUrlConstants.URL_SDK_GUEST_LOGIN, Param, null, "", false, false);
    }

    /**
     * 手机号 + 短信验证码登录
     */
    @Override
    public void loginV4(String phone, String code, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("phone", phone);
        Param.put("code", code);
        // The number is stored before the request is sent, so it is kept even if the login then
        // fails.
        LocalDataStore.updateLastLoginPhoneNum(phone);
        // isMobile is true, and the phone number stands in as the username.
        loginMethod(context, HttpUrlConstants.URL_SDK_LOGINV4, Param, phone, "", true, false);
    }

    /**
     * 账号检查：state 1 = 账号可用（不存在）
     */
    @Override
    public void checkPlatformUserExists(String username, final Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("username", username);
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_CHECK_USER, Param, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYSdkLoginBean bean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                // The view may have been detached while the request ran; in that case the result
                // is dropped.
                if (mPresenterView == null) {
                    return;
                }
                // Here state 1 means the name is free, and the view receives that as a success
                // code, not as a login.
                if (bean.getState() == 1) {
                    mPresenterView.loginSuccess(ConstData.CHECK_PLATFORM_USER_SUCCESS, result);
                } else {
                    mPresenterView.loginFailed(ConstData.CHECK_PLATFORM_USER_FAILURE, bean.getMessage());
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // Transport failures only show a toast; the view gets no callback in that case.
                ToastUtil.showLongHideSoftInput(context, request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                ToastUtil.showLongHideSoftInput(context, data);
            }
        });
    }

    /**
     * Signs and posts a login request; username null means the one the server answers.
     */
    private void loginMethod(final Context context, String url, SortedMap<String, String> Param,
                             final String username, final String password, final boolean isMobile,
                             final boolean isTokenLogin) {
        // The sign is put last so that it covers every field the caller added.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if (loginBean.getState() == 1) {
                    // TextUtils.isEmpty treats both null and "" as empty. So tokenLogin (null)
                    // takes loginBean.getData().getUsername(), while login keeps the typed name.
                    String name = TextUtils.isEmpty(username) ? loginBean.getData().getUsername() : username;
                    loginSuccess(context, loginBean, name, password, isMobile, isTokenLogin, result);
                } else {
                    loginFailure(context, loginBean.getMessage(), isTokenLogin);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                loginFailure(context, request, isTokenLogin);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                loginFailure(context, data, isTokenLogin);
            }
        });
    }

    // 登录成功：token 登录或已绑定手机直接回调游戏，否则先提示绑定手机
    private void loginSuccess(Context context, JYSdkLoginBean loginBean, String username, String password,
                              boolean isMobile, boolean isTokenLogin, String result) {
        // The account is saved before anyone is told, and StaPublic receives
        // UserAccountManager.sUid as it stands after parseSuccessLogin.
        UserAccountManager.parseSuccessLogin(context, loginBean, username, password, isMobile);
        StaPublic.getInstance().setLoginSuccessBusiness(UserAccountManager.sUid);
        // bind_phone is compared as the string "1". A null or any other value, on a non-token
        // login, sends the reply to BindPresenterImp.bindPhoneTipForLogin instead of calling the
        // game back here.
        if (isTokenLogin || "1".equals(loginBean.getData().getBind_phone())) {
            // The static status and response are set first so they are in place when
            // execLoginCallback() runs.
            BaseCallbackManager.loginStatus = JYGStatusCode.SUCCESS;
            BaseCallbackManager.loginResponse = result;
            BaseCallbackManager.execLoginCallback();
        } else {
            BindPresenterImp.bindPhoneTipForLogin(result, false);
        }
        // The view is told of success in both branches, after the game path has run.
        if (mPresenterView != null) {
            mPresenterView.loginSuccess(ConstData.LOGIN_SUCCESS, result);
        }
    }

    // 登录失败：token 失效时打开登录界面
    private void loginFailure(Context context, String message, boolean isTokenLogin) {
        // Each failure is reported as a LOGIN_FAILURE event with the message appended, and is then
        // shown as a toast.
        ReportManager.pointReport(context, EventType.LOGIN_FAILURE, null, LevelType.INFO, "登录失败-" + message);
        ToastUtil.showLongHideSoftInput(context, message);
        if (mPresenterView != null) {
            mPresenterView.loginFailed(ConstData.LOGIN_FAILURE, message);
        }
        if (isTokenLogin) {
            // context is cast to Activity, so a token login must be started with an Activity
            // context; any other Context fails this cast.
            SdkLoginActivity.startActivity((Activity) context);
        }
    }
}
