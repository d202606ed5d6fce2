/*
 * Starts the SDK: it moves old local data to the new directory, posts a signed form request
 * carrying the install flag to the init URL, and on a response whose state is 1 marks the SDK as
 * initialised, copies the server settings into JYSDKConfig and GlobalVariable, reports code 0 with
 * the raw response and then requests the phone-binding info. Any other state, a request failure or
 * no connection schedules init again with the same arguments after 1000 ms, and this repeats with
 * no limit until state 1 arrives. getGameUrl, attachView and detachView do nothing.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;
import android.os.Handler;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.tools.SPDataUtils;
import com.galmeren.jysdklib.base.BaseView;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.config.GlobalVariable;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkInitBean;
import com.galmeren.jysdklib.mvp.presenter.InitPresenter;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.ParamHelper;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

import java.io.IOException;
import java.util.SortedMap;

public class InitPresenterImp implements InitPresenter {
    @Override
    public void init(final Context context, final SdkCallbackListener sdkCallbackListener) {

        System.out.println("==============7yol init begin");
        //把老数据转移到新目录
        LocalDataStore.transferOldDataToNewDir();

        SortedMap<String, String> Param = ParamHelper.mapParam();
        // Defaults to "1" when nothing is stored, so every run sends 1 until a successful init
        // writes "0" in the success branch below.
        String firstInstall = SPDataUtils.getInstance().getString(SPDataUtils.IS_SDK_FIRST_INSTALL, "1");
        Param.put("install", firstInstall);//0不是激活，1是激活设置
        // The sign is computed over the map before it holds a sign key, so this put must stay
        // last; any parameter added after it would not be covered by the sign.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));

        System.out.println("init param========" + Param);
        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_INIT, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                System.out.println("init result========" + result);
                JYSdkInitBean initBean = GsonUtils.GsonToBean(result, JYSdkInitBean.class);
                // Only state 1 counts as success; the config flags are set before the callback, so
                // the host already sees them when it is notified.
                if (initBean.getState() == 1) {
                    SPDataUtils.getInstance().saveString(SPDataUtils.IS_SDK_FIRST_INSTALL, "0");
                    JYSDKConfig.isInit = true;
                    JYSDKConfig.IS_FLOAT_WIN = initBean.getData().getIs_float_win();
                    JYSDKConfig.PARTNER_OUT = initBean.getData().getPartner_out();
                    String kfNumber = initBean.getData().getKf();
                    // A null or empty value leaves the previously stored number untouched.
                    if (kfNumber != null && !kfNumber.isEmpty()) {
                        GlobalVariable.getInstance().setServiceQQNumber(kfNumber);
                    }
                    sdkCallbackListener.callback(0, result);

                    new BindPresenterImp("").getPhoneBindMsg(context);

                } else {
                    // 初始化未成功，1秒后重试
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            init(context, sdkCallbackListener);
                        }
                    }, 1000);
                }

            }

            @Override
            public void requestFailure(String request, IOException e) {
                // The no-argument Handler binds to the looper of the thread running this callback,
                // so that thread needs a Looper; the retry re-enters init, which rebuilds and
                // re-signs the parameters.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init(context, sdkCallbackListener);
                    }
                }, 1000);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init(context, sdkCallbackListener);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void getGameUrl(final Context context, final SdkCallbackListener callback) {
    }

    @Override
    public void attachView(BaseView baseView) {

    }

    @Override
    public void detachView() {

    }
}
