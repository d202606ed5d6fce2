/*
 * Declares registration for a presenter paired with MVPRegistView: getRandomUserPasswd takes only
 * a callback listener and no Context, while regist submits JYSdkRegisterRequestData with an
 * activity Context.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.mvp.model.JYSdkRegisterRequestData;
import com.galmeren.jysdklib.mvp.view.MVPRegistView;

public interface RegistPresenter extends BasePresenter<MVPRegistView> {
    void getRandomUserPasswd(SdkCallbackListener callbackListener);
    void regist(JYSdkRegisterRequestData registerData, Context activityContext);
}
