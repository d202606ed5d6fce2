package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.LogReportedView;

public interface LogReportedPresenter extends BasePresenter<LogReportedView> {
    void logReport(String cp_id,String user_id,String token,String cp_tag,String event,String extra,String data,String key, Context activity);
    void pointReport(String page,String action,String extra1,String extra,Context context);
}
