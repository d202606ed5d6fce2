package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.EditIdCheckView;

public interface EditIdCheckPresenter extends BasePresenter<EditIdCheckView> {
    void editIdCheck(String gameId,String newId,String cert_name,String token,Context context);
}
