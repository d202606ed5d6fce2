/*
 * Builds a screen-wide strip with a 130×80dp box at the bottom centre, holding an icon and a "drag
 * here to hide" label. The box is measured at once, so its size can be read before layout. The
 * size getters report that box, getViewX reads its x position on screen, and getViewY returns the
 * screen height. updateView switches the icon and text colour between an idle state and a
 * highlighted state. iv, tv and mContext are static, so each new instance replaces the views and
 * context that updateView acts on in every instance.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

public class FloatWindowHidePrompt extends LinearLayout {

    // 上下文环境
    private static Context mContext;
    /**
     * The inner box whose size and x position the getters report.
     */
    private LinearLayout layout;
    private static ImageView iv;
    private static TextView tv;
    private Vibrator vibrator;
    private static boolean touch = false;
    // View所在屏幕位置
    private int[] location;

    public FloatWindowHidePrompt(Context context) {
        super(context);
        mContext = context;
        location = new int[2];
        initView();
    }

    /**
     * 初始化页面
     */
    @SuppressLint("NewApi")
    public void initView() {
        // The outer strip spans the full screen width from ScreenUtils.
        LayoutParams view_params = new LayoutParams(ScreenUtils.getScreenWidth(mContext), LayoutParams.WRAP_CONTENT);
        LinearLayout view = new LinearLayout(mContext);
        view.setBackgroundResource(UIManager.getDrawable(mContext, "yw_float_hide_prompt_bg"));
        view.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        view.setLayoutParams(view_params);

        LayoutParams params_layout = new LayoutParams(dip2px(mContext, 130), dip2px(mContext, 80));
        layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params_layout);
        layout.setGravity(Gravity.CENTER);

        LayoutParams tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams iv_params = new LayoutParams(dip2px(mContext, 50), dip2px(mContext, 50));
        iv = new ImageView(mContext);
        iv.setImageResource(UIManager.getDrawable(mContext, "yw_float_hide_prompt_01"));
        iv.setLayoutParams(iv_params);
        tv = new TextView(mContext);
        tv.setText("拖到此处隐藏");
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(tv_params);
        layout.addView(iv);
        layout.addView(tv);
        view.addView(layout);
        addView(view);

        // Measuring with no constraints gives getViewWidth and getViewHeight a value before the
        // view is laid out. A later layout pass measures again and replaces that value.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);

        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 返回View宽度
     */
    public int getViewWidth() {
        return layout.getMeasuredWidth();
    }

    /**
     * 返回View高度
     */
    public int getViewHeight() {
        return layout.getMeasuredHeight();
    }

    @SuppressLint("NewApi")
    public float getViewX() {
        // Reads the box's current position on screen, so the result depends on the view having
        // been attached and laid out.
        layout.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * 返回View提示框所在屏幕Y轴位置
     */
    @SuppressLint("NewApi")
    public float getViewY() {
        // Returns the screen height from ScreenUtils rather than location[1] or any measured
        // position.
        return ScreenUtils.getScreenHeight(mContext);
    }

    /**
     * 更新View状态
     */
    public void updateView(boolean isUpdate) {
        // false restores white text and icon 01; true switches to orange #FD8700 text and icon 02.
        if (isUpdate == false) {
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            iv.setImageResource(UIManager.getDrawable(mContext, "yw_float_hide_prompt_01"));
        } else {
            tv.setTextColor(Color.parseColor("#FD8700"));
            iv.setImageResource(UIManager.getDrawable(mContext, "yw_float_hide_prompt_02"));
        }
    }

    /**
     * Same rounding as above: dp times density, plus 0.5, truncated to an int.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
