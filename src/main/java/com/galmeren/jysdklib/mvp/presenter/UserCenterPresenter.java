package com.galmeren.jysdklib.mvp.presenter;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.UserCenterView;
import com.galmeren.jysdklib.ui.JYSDKUserCenterActivity;

public interface UserCenterPresenter extends BasePresenter<UserCenterView> {
    void userCenter(String token, String partnerId, String serverErea, String roleName, String roleId, String creatTime, String level, JYSDKUserCenterActivity context);
}
