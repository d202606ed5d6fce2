/*
 * Shows a dark 250dp-wide panel in an AlertDialog with a prompt line, an image that cycles through
 * four frames, and Cancel/Hide buttons. The class is itself that panel. showDialog() sets isStart
 * and calls startPlay(), which changes the frame and schedules itself again every 700 ms.
 * closeDialog() dismisses the dialog, clears isStart and resets number, so the loop stops at its
 * next check. Cancel and the Back key call hideFloatWindow(false), Hide calls it with true, and
 * each of these closes the dialog first. isStart is static, so its value is shared by every
 * instance.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;

public class FloatWindowHideGif extends LinearLayout {

    // 上下文环境
    private Context mContext;
    // 页面视图
    private LinearLayout view;
    /**
     * Replaced on every showDialog() call and read by closeDialog().
     */
    private AlertDialog dialog;
    /**
     * The image that startPlay() updates on each tick.
     */
    private ImageView iv_gif;
    /**
     * Static, so closing or opening one instance's dialog starts or stops the frame loop of any
     * other instance.
     */
    public static boolean isStart = false;
    // gif动画资源
    private int image_item[];
    // gif 播放帧的序号
    private int number = 0;

    public FloatWindowHideGif(Context context) {
        super(context);
        mContext = context;
        // The panel shown in the dialog is this layout itself, so showDialog() passes this object
        // to setView().
        view = this;
        // Frames play in index order 03, 02, 03, 01, so frame 03 shows twice per four-step cycle.
        image_item = new int[]{UIManager.getDrawable(mContext,"yw_float_hide_gif_03"),
                UIManager.getDrawable(mContext,"yw_float_hide_gif_02"),
                UIManager.getDrawable(mContext,"yw_float_hide_gif_03"),
                UIManager.getDrawable(mContext,"yw_float_hide_gif_01")
        };
        initView();
    }

    /**
     * 初始化页面
     */
    public void initView() {
        LayoutParams layout_params = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 50));
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(layout_params);

        LayoutParams image_params = new LayoutParams(dip2px(mContext, 40), dip2px(mContext, 40));
        image_params.rightMargin = dip2px(mContext, 10);
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(UIManager.getDrawable(mContext,"yw_title_floatwindow"));
        iv.setLayoutParams(image_params);

        TextView tv = new TextView(mContext);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setText("翻一翻可以显示/隐藏哦!");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        layout.setGravity(Gravity.CENTER);
        layout.addView(tv);


        // 125dp tall; with the 50dp text row and the 50dp button row it fills the panel's 225dp
        // height.
        LayoutParams iv_params = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 125));
        iv_gif = new ImageView(mContext);
        iv_gif.setImageResource(UIManager.getDrawable(mContext,"yw_float_hide_gif_01"));
        iv_gif.setLayoutParams(iv_params);

        LayoutParams btn_layout_params = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 50));
        // Each button has weight 1 and the row's weightSum is 2, so the two buttons split the
        // row's width equally.
        LayoutParams btn_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        LinearLayout btn_layout = new LinearLayout(mContext);
        btn_layout.setWeightSum(2);
        Button btn_01 = new Button(mContext);
        Button btn_02 = new Button(mContext);
        btn_01.setText("取消");
        btn_02.setText("隐藏");
        btn_01.setLayoutParams(btn_params);
        btn_02.setLayoutParams(btn_params);
        btn_layout.setLayoutParams(btn_layout_params);
        btn_layout.addView(btn_01);
        btn_layout.addView(btn_02);

        LayoutParams view_params = new LayoutParams(dip2px(mContext, 250), dip2px(mContext, 225));
        view.setLayoutParams(view_params);
        view.setGravity(Gravity.CENTER);
        view.setOrientation(LinearLayout.VERTICAL);
        view.addView(layout);
        view.addView(iv_gif);
        view.addView(btn_layout);
        view.setBackgroundColor(Color.parseColor("#424242"));

        // Both handlers close the dialog before calling hideFloatWindow, which also stops the
        // frame loop.
        btn_01.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(false);
            }
        });
        btn_02.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(true);
            }
        });
    }

    /**
     * 屏蔽返回键
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // 屏蔽返回按钮点击
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                closeDialog();
                FloatWindowSmallView.getInstance().hideFloatWindow(false);
                return true;
            }
            return false;
        }
    };

    /**
     * 显示提示框
     */
    @SuppressLint("NewApi")
    public void showDialog() {
        // Each call builds a new dialog around the same view, so the view is first taken out of
        // the earlier dialog's content.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A new dialog is built on each call, and the dialog field then refers to the newest one.
        dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.setOnKeyListener(keylistener); // 监听返回键
        // Touches outside do not dismiss, so the dialog closes only through the buttons or Back,
        // and each of these also calls hideFloatWindow.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Width is fixed at 300dp and height wraps the content; this is set after show(), once the
        // dialog's window is displayed.
        dialog.getWindow().setLayout(dip2px(mContext, 300), LayoutParams.WRAP_CONTENT);
        isStart = true;
        startPlay();
    }

    /**
     * 关闭提示框
     */
    public void closeDialog() {
        // Skips the dialog if it is missing or already dismissed. isStart and number are reset
        // only when a showing dialog is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isStart = false;
            number = 0;
        }
    }

    /**
     * 开始循环播放gif
     */
    public void startPlay() {
        // Stops the loop once isStart is false, but a callback already posted still runs one more
        // time before this check is reached.
        if (isStart){
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    iv_gif.setImageResource(image_item[number]);
                    number = number + 1;
                    // Wraps at the array length. For example, at number 3 frame 01 is shown,
                    // number becomes 4 and then resets to 0.
                    if (number >= 4){
                        number = 0;
                    }
                    startPlay();
                }
            }, 700);
        }
    }

    /**
     * Converts dp to pixels and adds 0.5 to round to the nearest pixel. For example, 250dp at
     * density 2.0 gives 500.5, which becomes 500.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
