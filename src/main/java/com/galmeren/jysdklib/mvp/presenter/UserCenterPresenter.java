/*
 * Declares one call taking the session fields and orientation together with the concrete
 * JYSDKUserCenterActivity rather than a plain Context.
 */
package com.galmeren.jysdklib.mvp.presenter;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.UserCenterView;
import com.galmeren.jysdklib.ui.JYSDKUserCenterActivity;

public interface UserCenterPresenter extends BasePresenter<UserCenterView> {
    void userCenter(String user_id, String username, String sdk_token, String user_type, String token, String phone, String orientation, JYSDKUserCenterActivity activity);
}
