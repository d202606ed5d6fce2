/*
 * Dialog base that keeps the creating Context in a public field for subclasses. The styled
 * constructor removes the title bar and turns off cancelling by outside touch and by the default
 * back-key handling. The plain constructor instead stretches the window to match the parent in
 * both directions.
 */
package com.galmeren.jysdklib.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    public BaseDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }




}
