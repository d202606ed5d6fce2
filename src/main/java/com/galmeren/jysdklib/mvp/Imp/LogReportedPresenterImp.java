/*
 * Sends game telemetry to the server without waiting for or using the reply. logReport posts a
 * signed form of role data (type enter, create or levelup, matching the constants below) only when
 * UserAccountManager.sUserName is non-empty, so reports made before a login are dropped.
 * pointReport posts task-point events as JSON built from ReportParamHelper, with os and SDK
 * version added and no sign. Both requests use callbacks that ignore success, failure and no
 * connection alike.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jygeneralimp.config.LoadConfig;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.presenter.LogReportedPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.LogReportedView;
import com.galmeren.jysdklib.report.ReportParamHelper;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;

public class LogReportedPresenterImp implements LogReportedPresenter {
    /**
     * Values for the type argument of logReport.
     */
    public static final String ENTER = "enter";
    public static final String CREATE = "create";
    public static final String LEVELUP = "levelup";
    private LogReportedView logReportedView;

    /**
     * 应用角色登陆数据上报
     *
     * @param type        日志类型：enter-角色进入 create-创建角色  levelup-升级
     * @param user_id     用户账户ID
     * @param user_name   用户账户名
     * @param role_id     角色ID
     * @param role_lev    角色等级
     * @param role_name   角色名字
     * @param server_id   角色服务器ID
     * @param server_name 角色服务器名
     * @param context     上下文
     */
    @Override
    public void logReport(String type, String user_id, String user_name,
                          String role_id, String role_lev,
                          String role_name, String server_id, String server_name,
                          Context context) {
        // Checked at call time, so reports resume as soon as a name is set.
        if (UserAccountManager.sUserName != null && !UserAccountManager.sUserName.equals("")) {
            logReportMethod(context, HttpUrlConstants.URL_SDK_LOG, type, user_id, user_name, role_id, role_lev, role_name, server_id, server_name);
        }
    }

    /**
     * 应用任务点数据上报
     *
     * @param event   类型：(string)(必传)start-启动 pause-暂停 end-结束
     * @param tag     埋点标记：(string)(必传)如newbie：1；challenge：2；boss1：3；等等
     * @param level   任务等级：(string)(可为空)如准备被动：A；准备边路：B；域farm被动
     * @param info    备注：(string)(可为空)如结束：XXXX；
     * @param context 上下文
     */
    @Override
    public void pointReport(String event, String tag, String level, String info, Context context) {
        // Unlike logReport, this sends regardless of login state.
        pointReportMethod(context, HttpUrlConstants.URL_SDK_POINT_REPORT, event, tag, level, info);
    }

    @Override
    public void attachView(LogReportedView logReportedView) {
        this.logReportedView = logReportedView;
    }

    @Override
    public void detachView() {
        this.logReportedView = null;
    }

    private void logReportMethod(Context context, String url, String type, String user_id, String user_name, String role_id, String role_lev, String role_name, String server_id, String server_name) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("type", type);
        Param.put("user_id", user_id);
        Param.put("user_name", user_name);
        Param.put("role_id", role_id);
        Param.put("role_lev", role_lev);
        Param.put("role_name", role_name);
        Param.put("server_id", server_id);
        Param.put("server_name", server_name);

        // The sign is computed from the sorted map before the sign key is added, so it covers the
        // eight role fields plus the map's starting entries; it must stay the last put.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        // The empty callbacks mean a lost report is neither retried nor reported to the caller.
        HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(String request, IOException e) {

            }

            @Override
            public void requestNoConnect(String msg, String data) {

            }
        });
    }


    private void pointReportMethod(Context context, String url, String event, String tag, String level, String info) {
        // Built by ReportParamHelper from the context rather than by ParamHelper, and sent without
        // any sign.
        SortedMap<String, String> Param = ReportParamHelper.mapParam(context);
        Param.put("event", event);
        Param.put("tag", tag);
        Param.put("level", level);
        Param.put("os", "android");
        Param.put("ver", LoadConfig.JY_SDK_VER);
        // level and info are put as given, even when empty.
        Param.put("info", info);
        // Posted as a JSON body, unlike the form post used by logReport; as there, all three
        // outcomes are ignored.
        HttpRequestUtil.okPostJsonRequest(url, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(String request, IOException e) {

            }

            @Override
            public void requestNoConnect(String msg, String data) {

            }
        });
    }


}
