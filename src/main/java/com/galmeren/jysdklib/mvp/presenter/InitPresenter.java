/*
 * Declares SDK start-up calls for a presenter bound to the generic BaseView: initialization and
 * game-URL lookup, each given a caller-supplied SdkCallbackListener.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.base.BaseView;
import com.galmeren.jysdklib.callback.SdkCallbackListener;

public interface InitPresenter extends BasePresenter<BaseView> {
    void init(Context context, SdkCallbackListener initCallbackListener);
    void getGameUrl(Context context, SdkCallbackListener callbackListener);
}
