/*
 * Submits a real-name check of a name and ID number for a logged-in user as a signed form post,
 * and passes the outcome to the attached EditIdCheckView. State 1 in the parsed JYSdkLoginBean is
 * success; a refusal carries the server's message, while IO errors and a lost connection use fixed
 * text as both title and message.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.EditIdCheckPresenter;
import com.galmeren.jysdklib.mvp.view.EditIdCheckView;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.HttpRequestUtil.DataCallBack;
import com.galmeren.jysdklib.tools.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;

public class EditIdCheckPresenterImp implements EditIdCheckPresenter {

	private EditIdCheckView editIdCheckView;

	@Override
	public void editIdCheck(String user_id, String sdk_token, String truename, String idno, Context context) {
		editIdCheckMethod(context, HttpUrlConstants.URL_SDK_IDCHECK, user_id, sdk_token, truename, idno);
	}

	@Override
	public void attachView(EditIdCheckView editIdCheckView) {
		this.editIdCheckView = editIdCheckView;
	}

	@Override
	public void detachView() {
		this.editIdCheckView = null;
	}

	/**
	 * The view is called with no null check, so attachView must run before this and detachView
	 * must wait until the response arrives.
	 */
	public void editIdCheckMethod(Context context, String url, String user_id, String sdk_token, String truename,
			String idno) {
		SortedMap<String, String> Param = ParamHelper.mapParam();
		Param.put("user_id", user_id);
		Param.put("sdk_token", sdk_token);
		Param.put("truename", truename);
		Param.put("idno", idno);

		// Signed only after all four fields are in the map, so each is covered.
		Param.put("sign", ParamHelper.createSign("UTF-8", Param));

		HttpRequestUtil.okPostFormRequest(url, Param, new DataCallBack() {

			@Override
			public void requestSuccess(String result) throws Exception {
				JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
				if (loginBean.getState() == 1) {
					editIdCheckView.idCheckSuccess("实名认证成功", result);
				} else {
					editIdCheckView.idCheckFailed("实名认证失败", loginBean.getMessage());

				}
			}

			@Override
			public void requestFailure(String request, IOException e) {
				editIdCheckView.idCheckFailed("啊哦~服务器去月球了", "啊哦~服务器去月球了");			}

			@Override
			public void requestNoConnect(String msg, String data) {
				editIdCheckView.idCheckFailed( "请检查网络链接", "请检查网络链接");			}
		});
	}

}
