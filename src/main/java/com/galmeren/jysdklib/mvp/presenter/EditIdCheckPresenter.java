/*
 * Declares one call for a presenter paired with EditIdCheckView, sending a real name and id number
 * with the user's session.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.EditIdCheckView;

public interface EditIdCheckPresenter extends BasePresenter<EditIdCheckView> {
    void editIdCheck(String user_id,String sdk_token,String truename,String idno,Context context);
}
