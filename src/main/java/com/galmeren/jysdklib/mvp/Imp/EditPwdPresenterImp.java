/*
 * Runs two phone flows as signed form posts: resetting a password with an SMS code and registering
 * a new phone account. The attached view must implement both EditPwdView and MVPLoginView, because
 * attachView casts it to the second for the register result. A successful reset saves the phone
 * and plain password in LocalDataStore and tells the edit view. A successful registration tells
 * the login view, records the login through UserAccountManager and fires the SDK login callback
 * with SUCCESS. Failures of either flow show a toast, and registration failures are also reported
 * as login failures.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.general.constants.JYGStatusCode;
import com.galmeren.jysdklib.base.BaseCallbackManager;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.EditPwdPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.EditPwdView;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.report.ReportConstant.EventType;
import com.galmeren.jysdklib.report.ReportConstant.LevelType;
import com.galmeren.jysdklib.report.ReportManager;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.HttpRequestUtil.DataCallBack;
import com.galmeren.jysdklib.tools.MD5Util;
import com.galmeren.jysdklib.tools.ParamHelper;
import com.galmeren.jysdklib.tools.ToastUtil;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

import java.io.IOException;
import java.util.SortedMap;

public class EditPwdPresenterImp implements EditPwdPresenter {

	private EditPwdView editPwdView;
	/**
	 * The same object as editPwdView seen as MVPLoginView; the cast in attachView throws
	 * ClassCastException if the view lacks that interface.
	 */
	private MVPLoginView phoneLoginView;

	@Override
	public void attachView(EditPwdView editPwdView) {
		this.editPwdView = editPwdView;
		this.phoneLoginView = (MVPLoginView) editPwdView;
	}

	@Override
	public void detachView() {
		this.editPwdView = null;
		this.phoneLoginView = null;

	}

	@Override
	public void editPwd(String phonenum, String password, String code, Context context) {
		editPwdMethod(context, HttpUrlConstants.URL_SDK_EDITPWD, phonenum, password, code);
	}

	@Override
	public void phoneRegister(String phonenum, String password, String code, Context context) {
		phoneRegisterMethod(context, HttpUrlConstants.URL_SDK_PHONE_REGISTER, phonenum, password, code);
	}

	private void editPwdMethod(final Context context, String url, final String phonenum, final String password,
			String code) {
		SortedMap<String, String> Param = ParamHelper.mapParam();
		Param.put("phone", phonenum);
		// Only the lowercased MD5Util digest is sent; the plain password is kept for
		// LocalDataStore on success.
		Param.put("password", MD5Util.encode(password).toLowerCase());

		Param.put("code", code);
		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
				if (loginBean.getState() == 1) {
					ReportManager.pointReport(context, EventType.GUEST_BIND_SUCCESS, null, LevelType.INFO, "手机修改密码成功");
					// Saves the plain password, not the digest sent to the server.
					LocalDataStore.addLocalUser(phonenum, password);
					ToastUtil.showLongHideSoftInput(context, "修改密码成功");
					editPwdView.editSuccess("绑定手机成功", result);
				} else {
					editPwdFailure(context, EventType.GUEST_BIND_FAILURE, loginBean.getMessage());
				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				editPwdFailure(context, EventType.GUEST_BIND_FAILURE, request);
			}

			@Override
			public void requestNoConnect(String msg, String data) {
				editPwdFailure(context, EventType.GUEST_BIND_FAILURE, data);
			}
		});
	}

	private void phoneRegisterMethod(final Context context, String url, final String phonenum, final String password,
			String code) {
		SortedMap<String, String> Param = ParamHelper.mapParam();
		Param.put("phone", phonenum);
		Param.put("password", MD5Util.encode(password).toLowerCase());

		Param.put("code", code);
		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
				if (loginBean.getState() == 1) {
					// The view is told before registerSuccess records the account and fires the
					// login callback.
					phoneLoginView.loginSuccess("登录成功", result);
					ReportManager.pointReport(context, EventType.PHONE_REGISTER, null, LevelType.INFO, "手机号注册成功");
					registerSuccess(context, loginBean, phonenum, password, true, result);
				} else {
					registerFailure(context, loginBean.getMessage());
				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				registerFailure(context, request);
			}

			@Override
			public void requestNoConnect(String msg, String data) {
				// With no connection this path shows msg, while the reset path shows data.
				registerFailure(context, msg);
			}
		});
	}

	// 修改密码失败
	private void editPwdFailure(Context context, String event, CharSequence message) {
		ToastUtil.showLongHideSoftInput(context, message);
	}

	// 注册成功
	private void registerSuccess(final Context context, JYSdkLoginBean loginBean, String username, String password,
			boolean isMobile, String result) {
		// The account is recorded first, then status and response are set, and only then is the
		// callback run.
		UserAccountManager.parseSuccessLogin(context, loginBean, username, password, isMobile);
		BaseCallbackManager.loginStatus = JYGStatusCode.SUCCESS;
		BaseCallbackManager.loginResponse = result;
		BaseCallbackManager.execLoginCallback();
	}

	// 登录失败
	private void registerFailure(Context context, CharSequence message) {
		ToastUtil.showLongHideSoftInput(context, message);
		// Logged under LOGIN_FAILURE with the message appended to the text.
		ReportManager.pointReport(context, EventType.LOGIN_FAILURE, null, LevelType.INFO, "手机登录失败-" + message);
	}
}
