/*
 * Posts signed form requests that bind a phone number, a username or an open id to an account, and
 * shows the bind prompts tied to login and payment. Each bind call builds a SortedMap of fields,
 * adds a sign computed over them and posts it. The callback parses a JYSdkLoginBean and treats
 * state 1 as success. The attached BindView is told when present, while the two phone binds also
 * report an event and show a toast. getPhoneBindMsg caches the prompt switch and text in
 * GlobalVariable, and guestBindBeforePay later shows that text, so the fetch should run first.
 * Both prompts are limited to once per 24 hours per user id by timestamps kept in shared
 * preferences.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galmeren.general.constants.JYGStatusCode;
import com.galmeren.jygeneralimp.tools.SPDataUtils;
import com.galmeren.jysdklib.base.BaseCallbackManager;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.config.GlobalVariable;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkGuestBindMsgBean;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.BindPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.BindView;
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
import com.galmeren.jysdklib.ui.JYSdkBindActivity;

import java.io.IOException;
import java.util.SortedMap;

/**
 * The constructor's result string is handed to the bind screen when the user accepts the payment
 * prompt.
 */
public class BindPresenterImp implements BindPresenter {

	/**
	 * Set by attachView and cleared by detachView; a response can arrive after detaching, which is
	 * why each callback tests it for null first.
	 */
	private BindView bindView;
	// 绑定时间
	private static final long TOUCH_TIME_THRESHOLD = 24 * 60 * 60 * 1000L;// 同机同账号 提醒时间阀值
																			// (24H=24*60*60*1000L)

	private static final long GUEST_TOUCH_TIME_THRESHOLD = 24 * 60 * 60 * 1000L;// 同机同账号
																				// 提醒时间阀值
																				// (24H=24*60*60*1000L)
	private static String GuestLastOpenTime = "GuestLastOpenTime";
	/**
	 * Both prompt timestamps live in the same preference file, "BindXml", and stay apart only
	 * through their keys: user id plus "GuestLastOpenTime" or user id plus "LastOpenTime". Each
	 * threshold is 24*60*60*1000 = 86,400,000 ms.
	 */
	private static String GuestBindXml = "BindXml";

	private static String LastOpenTime = "LastOpenTime";
	private static String BindXml = "BindXml";

	/**
	 * Kept only for showGuestBindTip, which passes it to JYSdkBindActivity.
	 */
	private String result = "";

	public BindPresenterImp(String result) {
		this.result = result;
	}

	@Override
	public void bindPhone(String phonenum, String code, String user_id, String sdk_token, Context context,
			String bindType) {
		// Binds to an existing account named by user_id and sdk_token; bindType decides whether a
		// success replays the login.
		bindPhoneMethod(context, HttpUrlConstants.URL_SDK_BINDPHONE, phonenum, code, user_id, sdk_token, bindType);
	}

	@Override
	public void guestBindUsername(String user_id, String username, String password, Context context) {
		guestBindUsernameMethod(context, HttpUrlConstants.URL_SDK_GUESTBINDUSERNAME, user_id, username, password);
	}

	@Override
	public void guestBindPhoneV4(String phonenum, String password, String code, Context context, String bindType) {
		// Guest variant: the account is found by device id rather than user id, and a password is
		// set along with the phone.
		guestBindPhoneV4Method(context, HttpUrlConstants.URL_SDK_GUESTBINDPHONEV4, phonenum, password, code, bindType);
	}

	@Override
	public void getPhoneBindMsg(Context context) {
		getPhoneBindMsgMethod(context, HttpUrlConstants.URL_SDK_GUESTBINDMSG);
	}

	@Override
	public void guestBindBeforePay(String msg) {
		bindPhoneTipForPay(msg);
	}

	@Override
	public void bindOpenId(String auth, String app_id, String open_type, String user_id, String sdk_token,
			Context context) {
		bindOpenIdMethod(context, HttpUrlConstants.URL_SDK_BINDOPENID, auth, app_id, open_type, user_id, sdk_token);
	}

	@Override
	public void attachView(BindView bindView) {
		this.bindView = bindView;
	}

	@Override
	public void detachView() {
		this.bindView = null;
	}

	/**
	 * On state 1 it reports the bind success event, lets bindSuccess toast and maybe re-log in
	 * with the returned username and an empty password, then gives the view the raw response. On
	 * any other state, an IO failure or no connection, bindFailure reports and toasts the message,
	 * and the view is not told.
	 */
	private void bindPhoneMethod(final Context context, String url, final String phonenum, String code, String user_id,
			String sdk_token, final String bindType) {
		SortedMap<String, String> Param = ParamHelper.mapParam();
		Param.put("phone", phonenum);
		Param.put("code", code);
		Param.put("user_id", user_id);
		Param.put("sdk_token", sdk_token);
		// The sign is computed from the map as it stands here, so a field put after this line
		// would not be covered by it.
		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
				// Any state other than 1 counts as a refusal, and the server's message is shown as
				// it came.
				if (loginBean.getState() == 1) {
					ReportManager.pointReport(context, EventType.BIND_SUCCESS, null, LevelType.INFO, "绑定手机成功");
					bindSuccess(context, loginBean, loginBean.getData().getUsername(), "", false, result, bindType);
					if (bindView != null) {
						bindView.bindSuccess("绑定手机成功", result);
					}
				} else {
					bindFailure(context, EventType.BIND_FAILURE, loginBean.getMessage());
				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				// On IO failure the request text is shown; with no connection the data argument is
				// shown rather than msg.
				bindFailure(context, EventType.BIND_FAILURE, request);
			}

			@Override
			public void requestNoConnect(String msg, String data) {
				bindFailure(context, EventType.BIND_FAILURE, data);
			}
		});
	}

	/**
	 * Unlike the phone binds, this path reports no event and shows no toast. Success and each
	 * failure go to the view alone, with fixed text for server and network errors.
	 */
	private void guestBindUsernameMethod(Context context, String url, final String user_id, String username,
			String password) {
		SortedMap<String, String> Param = ParamHelper.mapParam();
		Param.put("user_id", user_id);

		// The password is sent only as the lowercased MD5Util digest.
		String passwordMd5 = MD5Util.encode(password).toLowerCase();
		Param.put("username", username);
		Param.put("password", passwordMd5);
		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
				if (loginBean.getState() == 1) {
					if (bindView != null) {
						bindView.bindSuccess("绑定手机成功", result);
					}
				} else {
					if (bindView != null) {
						bindView.bindFailed("绑定手机失败", loginBean.getMessage());
					}
				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				if (bindView != null) {
					bindView.bindFailed(request, "啊哦~服务器去月球了");
				}
			}

			@Override
			public void requestNoConnect(String msg, String data) {
				if (bindView != null) {
					bindView.bindFailed(msg, "请检查网络链接");
				}
			}
		});
	}

	/**
	 * 游客绑定手机V4
	 * 
	 */
	private void guestBindPhoneV4Method(final Context context, String url, final String phonenum,
			final String password, String code, final String bindType) {

		SortedMap<String, String> Param = ParamHelper.mapParam();
		// The guest is named by the app device id; the request carries no user id or token.
		Param.put("device", DeviceUtil.getAppDeviceId());
		Param.put("phone", phonenum);
		Param.put("password", MD5Util.encode(password).toLowerCase());
		Param.put("code", code);
		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
				if (loginBean.getState() == 1) {
					ReportManager.pointReport(context, EventType.GUEST_BIND_SUCCESS, null, LevelType.INFO, "游客绑定手机成功");
					// Passes the typed password on, where bindPhoneMethod passes an empty string,
					// so parseSuccessLogin gets it when bindType asks for a re-login.
					bindSuccess(context, loginBean, loginBean.getData().getUsername(), password, false, result,
							bindType);
					if (bindView != null) {
						bindView.bindSuccess("绑定手机成功", result);
					}
				} else {
					bindFailure(context, EventType.GUEST_BIND_FAILURE, loginBean.getMessage());
				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				bindFailure(context, EventType.GUEST_BIND_FAILURE, request);
			}

			@Override
			public void requestNoConnect(String msg, String data) {
				bindFailure(context, EventType.GUEST_BIND_FAILURE, data);
			}
		});
	}

	/**
	 * 绑定openId
	 * 
	 */
	private void bindOpenIdMethod(Context context, String url, String auth, String app_id, String open_type,
			String user_id, String sdk_token) {
		// Handles its result the same view-only way as guestBindUsernameMethod; no password is
		// involved, so nothing is hashed.
		SortedMap<String, String> Param = ParamHelper.mapParam();
		Param.put("auth", auth);
		Param.put("app_id", app_id);
		Param.put("open_type", open_type);
		Param.put("user_id", user_id);
		Param.put("sdk_token", sdk_token);

		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
				if (loginBean.getState() == 1) {
					if (bindView != null) {
						bindView.bindSuccess("绑定手机成功", result);
					}
				} else {
					if (bindView != null) {
						bindView.bindFailed("绑定手机失败", loginBean.getMessage());
					}
				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				if (bindView != null) {
					bindView.bindFailed(request, "啊哦~服务器去月球了");
				}
			}

			@Override
			public void requestNoConnect(String msg, String data) {
				if (bindView != null) {
					bindView.bindFailed(msg, "请检查网络链接");
				}

			}
		});
	}

	// 绑定成功
	private void bindSuccess(final Context context, JYSdkLoginBean loginBean, String username, String password,
			boolean isMobile, String result, String bindType) {
		ToastUtil.showLongHideSoftInput(context, "绑定手机成功");
		// Only a bind started from the login prompt (BIND_AFTER_LOGIN) re-runs parseSuccessLogin;
		// a bind from the payment prompt just shows the toast. Both callers pass isMobile false.
		if (ConstData.BIND_AFTER_LOGIN.equals(bindType)) {
			UserAccountManager.parseSuccessLogin(context, loginBean, username, password, isMobile);
		}
	}

	// 绑定失败
	private void bindFailure(Context context, String event, CharSequence message) {
		// The event argument decides whether this is logged as a normal or a guest bind failure;
		// the same message is then toasted.
		ReportManager.pointReport(context, event, null, LevelType.INFO, "绑定手机失败-" + message);
		ToastUtil.showLongHideSoftInput(context, message);
	}

	/**
	 * 获取手机绑定信息
	 * 
	 */
	private void getPhoneBindMsgMethod(final Context context, String url) {
		// Carries only the base fields from mapParam plus the sign.
		SortedMap<String, String> Param = ParamHelper.mapParam();

		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkGuestBindMsgBean bean = GsonUtils.GsonToBean(result,
						JYSdkGuestBindMsgBean.class);
				// On state 1 both values are cached for showGuestBindTip; other states keep the
				// earlier values and show nothing.
				if (bean.getState() == 1) {
					GlobalVariable.getInstance().setIsShowBindPhone(bean.getData().getIs_open());
					GlobalVariable.getInstance().setBindPhoneMsg(bean.getData().getMsg());
					System.out.println("============is_open:" + GlobalVariable.getInstance().getIsShowBindPhone());
				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				ToastUtil.showLongHideSoftInput(context, request);
			}

			@Override
			public void requestNoConnect(String msg, String data) {
				ToastUtil.showLongHideSoftInput(context, data);
			}
		});
	}

	/**
	 * 支付提示
	 */
	private void bindPhoneTipForPay(String msg) {
		// Returns early only when user id and token are both empty; if either is set the time
		// check runs.
		if (TextUtils.isEmpty(UserAccountManager.sUid) && TextUtils.isEmpty(UserAccountManager.sToken)) {
			ToastUtil.showLongHideSoftInput(GameSdkLogic.getInstance().getContext(), "登录异常！请重新登录！");
			return;
		}
		// A missing timestamp reads as 0, so a user's first prompt is shown. Example: stored
		// 1,000,000 ms, now 50,000,000 ms gives 49,000,000, below 86,400,000, so nothing is shown.
		Long lastOpenTime = SPDataUtils.getInstance().getPreferencesLong(Context.MODE_PRIVATE, GuestBindXml,
				UserAccountManager.sUid + GuestLastOpenTime, 0L);
		if ((System.currentTimeMillis() - lastOpenTime >= GUEST_TOUCH_TIME_THRESHOLD)) {
			showGuestBindTip(GlobalVariable.getInstance().getBindPhoneMsg());
			// Written right after the dialog is shown, so the next prompt waits a full day
			// whichever button is pressed.
			SPDataUtils.getInstance().setPreferencesLong(Context.MODE_PRIVATE, GuestBindXml, UserAccountManager.sUid + GuestLastOpenTime,
					System.currentTimeMillis());
		}
	}

	/**
	 * 展示游客绑定提醒
	 */
	private void showGuestBindTip(String msg) {

		// The SDK context must be an Activity, both for this dialog and for the cast in the click
		// handler.
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(GameSdkLogic.getInstance().getContext(),
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		localBuilder.setInverseBackgroundForced(true);
		localBuilder.setTitle("温馨提示");
		localBuilder.setMessage(msg);
		// The neutral button opens the bind screen in BIND_AFTER_PAY mode with the stored result
		// and isTokenLogin false; the positive button only dismisses.
		localBuilder.setNeutralButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				JYSdkBindActivity.startActivity((Activity) GameSdkLogic.getInstance().getContext(), result, ConstData.BIND_AFTER_PAY,
						false);
			}
		});
		localBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Not cancelable, so back or an outside touch cannot close it; one of the two buttons must
		// be pressed.
		localBuilder.setCancelable(false);
		localBuilder.show();

	}

	/**
	 * 登录提示
	 */
	public static void bindPhoneTipForLogin(String result, boolean isTokenLogin) {
		if (TextUtils.isEmpty(UserAccountManager.sUid) && TextUtils.isEmpty(UserAccountManager.sToken)) {
			ToastUtil.showLongHideSoftInput(GameSdkLogic.getInstance().getContext(), "登录异常！请重新登录！");
			return;
		}

		Long lastOpenTime = SPDataUtils.getInstance().getPreferencesLong(Context.MODE_PRIVATE, BindXml,
				UserAccountManager.sUid + LastOpenTime, 0L);
		// When a prompt is due the bind screen opens and the login callback is not fired here.
		// Within 24 hours of the last prompt the screen is skipped and the callback runs at once
		// with SUCCESS and the result.
		if ((System.currentTimeMillis() - lastOpenTime >= TOUCH_TIME_THRESHOLD)) {
			JYSdkBindActivity.startActivity((Activity) GameSdkLogic.getInstance().getContext(), result, ConstData.BIND_AFTER_LOGIN,
					isTokenLogin);
			SPDataUtils.getInstance().setPreferencesLong(Context.MODE_PRIVATE, BindXml, UserAccountManager.sUid + LastOpenTime,
					System.currentTimeMillis());
		} else {
			BaseCallbackManager.loginStatus = JYGStatusCode.SUCCESS;
			BaseCallbackManager.loginResponse = result;
			BaseCallbackManager.execLoginCallback();
		}
	}

}
