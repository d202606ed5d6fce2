/*
 * Registers platform accounts and fetches a server-generated account name and password.
 * getRandomUserPasswd() saves the generated pair in both GlobalVariable and LocalDataStore before
 * reporting to its listener. regist() posts the chosen name with the hashed password. On state 1
 * it tells the view, saves the account and fires the game's login callback, so a registration also
 * logs the user in. The view is held between attachView() and detachView() and may be null; every
 * failure goes through registFailure().
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.general.constants.JYGStatusCode;
import com.galmeren.jysdklib.base.BaseCallbackManager;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.config.GlobalVariable;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.model.JYSdkRegisterRequestData;
import com.galmeren.jysdklib.mvp.presenter.RegistPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.MVPRegistView;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.HttpRequestUtil.DataCallBack;
import com.galmeren.jysdklib.tools.MD5Util;
import com.galmeren.jysdklib.tools.ParamHelper;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

import org.json.JSONObject;

import java.io.IOException;
import java.util.SortedMap;

/**
 * 帐号注册：随机帐号、注册后登录
 */
public class RegistPresenterImp implements RegistPresenter {

	/**
	 * Null until attachView() and again after detachView(); every callback checks it before use.
	 */
	private MVPRegistView registView;

	@Override
	public void attachView(MVPRegistView registView) {
		this.registView = registView;
	}

	@Override
	public void detachView() {
		this.registView = null;
	}

	@Override
	public void getRandomUserPasswd(final SdkCallbackListener callbackListener) {
		SortedMap<String, String> Param = ParamHelper.mapParam();
		// No fields are added beyond the common ones from mapParam(), so the sign covers only
		// those.
		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_RANDOM_ACCOUNT, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				// This reply is read with org.json rather than Gson. optInt gives 0 when state is
				// missing, and that counts as failure.
				JSONObject json = new JSONObject(result);
				if (json.optInt("state") == 1) {
					JSONObject data = json.getJSONObject("data");
					GlobalVariable.getInstance().setGlobalRandomAccount(data.optString("username"));
					GlobalVariable.getInstance().setGlobalRandomPasswd(data.optString("password"));
					LocalDataStore.updateRandomAccount(data.optString("username"));
					LocalDataStore.updateRandomPasswd(data.optString("password"));
					// Code 0 with the whole reply means success; code 1 with the server message or
					// the failure text means failure.
					callbackListener.callback(0, result);
				} else {
					callbackListener.callback(1, json.optString("message"));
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
	public void regist(JYSdkRegisterRequestData registerData, final Context context) {
		final String username = registerData.getUserName();
		final String password = registerData.getPassWord();
		SortedMap<String, String> Param = ParamHelper.mapParam();
		Param.put("username", username);
		// As in login, only the lowercased MD5Util.encode result of the password is sent.
		Param.put("password", MD5Util.encode(password).toLowerCase());
		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_REGISTER, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
				if (loginBean.getState() == 1) {
					if (registView != null) {
						// The view hears of success before the account is saved and the game is
						// called back.
						registView.registSuccess("注册成功", result);
					}
					UserAccountManager.parseSuccessLogin(context, loginBean, username, password, false);
					// The same static status and response are set as for a login, so the game sees
					// a registration as a login.
					BaseCallbackManager.loginStatus = JYGStatusCode.SUCCESS;
					BaseCallbackManager.loginResponse = result;
					BaseCallbackManager.execLoginCallback();
				} else {
					registFailure(loginBean.getMessage());
				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				registFailure(request);
			}

			@Override
			public void requestNoConnect(String msg, String data) {
				registFailure(data);
			}
		});
	}

	private void registFailure(String message) {
		if (registView != null) {
			registView.registFailed("注册失败", message);
		}
	}
}
