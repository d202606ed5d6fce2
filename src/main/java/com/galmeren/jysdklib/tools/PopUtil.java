/*
 * Shows a small toast-like popup at the top of an activity's window, built from the
 * jy_login_pop_toast layout. Create it with get(activity), then call one of two show methods: text
 * only for about three seconds, or with the change-account controls for about four. Each show
 * method starts a CountDownTimer whose ticks call showAtLocation and whose finish dismisses the
 * popup. The button variant stores its timer in a field so an early dismiss() cancels it, and it
 * reports clicks and the timeout through PopOnCall.
 */
package com.galmeren.jysdklib.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

// 弹出框类
public class  PopUtil extends PopupWindow {
    private Activity activity;
    private View mContentView;
    public TextView txtToastMessage;
    private ImageView change_account;
    public TextView change_account_btn;
    CountDownTimer countDownTimer;
    public PopUtil(Activity activity) {
        super();
        this.activity = activity;
        // Layout and view ids are looked up from name strings through ResourcesUtil rather than
        // from R constants.
        int jy_login_pop_toast_id = ResourcesUtil.getLayoutId(activity, "jy_login_pop_toast");
        int txtToastMessage_id = ResourcesUtil.getIdId(activity, "txtToastMessage");
        int change_account_id = ResourcesUtil.getIdId(activity, "change_account");
        int change_account_btn_id = ResourcesUtil.getIdId(activity, "change_account_btn");
        // Inflated with a null parent because the view goes to the PopupWindow, not into a layout.
        mContentView = LayoutInflater.from(activity).inflate(jy_login_pop_toast_id, null);
        txtToastMessage = mContentView.findViewById(txtToastMessage_id);
        change_account = mContentView.findViewById(change_account_id);
        change_account_btn = mContentView.findViewById(change_account_btn_id);
        initPopWindow();
    }

    private void initPopWindow() {
        setContentView(mContentView);
        // 248 by 38 dp; at density 2.0 this gives 496 by 76 pixels.
        setWidth(PopUtil.dip2px(activity, 248F));
        setHeight(PopUtil.dip2px(activity, 38F));
        // Not focusable, so the popup does not take key focus from the activity underneath.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    static public PopUtil get(Activity activity) {
        return new PopUtil(activity);
    }

    public PopUtil showNoButton(String message){
        txtToastMessage.setText(message);
        // Only the change_account image is hidden; change_account_btn keeps the visibility set in
        // the layout.
        change_account.setVisibility(View.GONE);

        // 3000 ms with a 1000 ms interval, so onTick runs about once a second, the first time
        // right at start. Unlike showHasButton's timer, this one is not kept in countDownTimer, so
        // dismiss() does not cancel it.
        new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Repeated on each tick; once the popup is showing, PopupWindow ignores further
                // showAtLocation calls.
                showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
            }

            @Override
            public void onFinish() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }.start();
        return this;
    }

    public  PopUtil showHasButton(String message, final PopOnCall popOnClick){
        txtToastMessage.setText(message);
        // The image and the button both pass the clicked view to the same PopOnCall.onClick; with
        // a null callback, clicks do nothing.
        change_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popOnClick != null) {
                    popOnClick.onClick(view);
                }
            }
        });
        change_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popOnClick != null) {
                    popOnClick.onClick(view);
                }
            }
        });
        // 4000 ms with a 1000 ms interval, shown 200 px below the top, and stored so that
        // dismiss() can cancel it.
        countDownTimer=new CountDownTimer(4 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips showing over a finishing activity, whose window can no longer host the
                // popup.
                if (activity != null && !activity.isFinishing()) {
                    showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 200);
                }
            }

            @Override
            public void onFinish() {
                // onFinish is reported only if the popup is still open; an earlier dismiss()
                // cancels the timer, so the callback never fires.
                if (isShowing()) {
                    dismiss();
                    if (popOnClick != null) {
                        popOnClick.onFinish();
                    }

                }
            }
        };
        countDownTimer.start();
        return this;
    }

    @Override
    public void dismiss()
    {
        // Cancel and clear the timer first, so its later ticks cannot show the popup again after
        // it closes.
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer=null;
        }
        super.dismiss();
    }

    /**
     * Callback for showHasButton: onClick for either change-account view, and onFinish when the
     * timer closes the popup.
     */
    public interface PopOnCall {
        void onFinish();

        void onClick(View view);
    }


    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 248 dp at density 2.75 is 682.0,
        // plus 0.5 is 682.5, which truncates to 682.
        return (int) (0.5F + dpValue * scale);
    }


}
