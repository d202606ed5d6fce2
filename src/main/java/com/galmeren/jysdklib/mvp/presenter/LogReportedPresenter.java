/*
 * Declares two reporting calls for a presenter paired with LogReportedView: logReport with a type
 * plus user, role and server fields, and pointReport with event, tag, level and info.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.LogReportedView;

public interface LogReportedPresenter extends BasePresenter<LogReportedView> {
    void logReport(String type,String user_id,String user_name,String role_id,String role_lev,String role_name,String server_id,String server_name, Context context);
    void pointReport(String event,String tag,String level,String info,Context context);
}
