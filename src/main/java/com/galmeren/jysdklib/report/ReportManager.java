/*
 * Gives static access to event reporting: one LogReportedPresenterImp is created when the class
 * loads, and every pointReport call is passed on to it.
 */
package com.galmeren.jysdklib.report;

import android.content.Context;

import com.galmeren.jysdklib.mvp.Imp.LogReportedPresenterImp;

public class ReportManager {
    /**
     * One instance for all callers, created without any Context.
     */
    private static LogReportedPresenterImp report=new LogReportedPresenterImp();

    public static void pointReport(Context context,
                              String event_type,
                              String tag,
                              String level,
                              String msg){
        // The argument order changes here: context moves from first to last.
        report.pointReport(event_type,tag,level, msg,context);
    }
}
