/*
 * Builds a horizontal strip of icon-and-label buttons for the float widget and routes each tap to
 * a user-center, gift, customer-service or new-game screen. The one-argument constructor runs
 * show(), which fixes which buttons exist; show() then calls init(), which builds the buttons,
 * applies orientation styling through updateUI and wires clicks through btn_OnClick. The context,
 * the strip view and the location buffer are static, so the static helpers getViewWidth,
 * alignSmallWindow and updateUI act on the most recently constructed instance and need one to
 * exist first. Orientation 1 selects one background and padding layout; any other value mirrors
 * it.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.ui.ActionType;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;

import org.json.JSONObject;

public class FloatButtonView extends LinearLayout {

    /**
     * Labels share their index with image_item and isShow, and the index also fixes a button's id
     * (index + 1), which is what btn_OnClick switches on.
     */
    private String[] text_item = {"个人", "礼包", "活动", "客服", "新游"};
    private int[] image_item;
    private static Context mContext;
    /**
     * Reused buffer for getLocationOnScreen in alignSmallWindow; it is allocated in the
     * one-argument constructor.
     */
    private static int[] location;
    private TextView[] tv;
    private ImageView[] iv;
    private LinearLayout[] btn_view;
    /**
     * The strip that every button sits in; it is static so the static helpers can restyle and
     * measure it, and it is replaced whenever a new instance runs init.
     */
    private static LinearLayout view;
    private static LinearLayout.LayoutParams params_view;
    private static int width;
    /**
     * Per-label flags set in show(); a false entry leaves the matching slots of btn_view, iv and
     * tv null.
     */
    private Boolean[] isShow;
    private static int float_widget_width;
    private static boolean isFloatWidgetEnable = false;
    public FloatButtonView(Context context) {
        super(context);
        // Stored statically before show() runs because init and updateUI read it; a newer instance
        // replaces it for all static helpers.
        mContext = context;
        location = new int[2];
        show();
    }
    public FloatButtonView(Context context, AttributeSet attrs) {
        // The inflation path builds nothing and leaves the static state untouched.
        super(context, attrs);
    }

    public static void setFloat_widget_width(int float_widget_width) {
        FloatButtonView.float_widget_width = float_widget_width;
    }

    @SuppressLint("ResourceAsColor")
    public void init() {
        // Icon resource ids are looked up by name, in the same order as text_item.
        image_item = new int[]{UIManager.getDrawable(mContext,"yw_float_item_account"), UIManager.getDrawable(mContext,"yw_float_item_gift"), UIManager.getDrawable(mContext,"yw_float_item_activity"), UIManager.getDrawable(mContext,"yw_float_item_customer_service"),UIManager.getDrawable(mContext,"yw_float_item_home")};
        view = new LinearLayout(mContext);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER); //内容居中
        Drawable background = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,"yw_floatwindow_bg01"));
        view.setBackgroundDrawable(background);
        // The strip spans its parent's width at a fixed 45 dp height, matching each button's 45 dp
        // square.
        params_view = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(mContext,45));
        view.setLayoutParams(params_view);

        btn_view = new LinearLayout[text_item.length];
        iv = new ImageView[text_item.length];
        tv = new TextView[text_item.length];
        for (int i = 0; i < text_item.length; i++) {
            // Skipped indexes get no views and no ids, so btn_OnClick has to null-check btn_view.
            if (isShow[i].booleanValue()) {
                btn_view[i] = new LinearLayout(mContext);
                // Ids are spaced ten apart per kind (containers 1-5, icons 11-15, labels 21-25),
                // so the five entries never collide; the click switch relies on the container id
                // being index + 1.
                btn_view[i].setId(i + 1);
                iv[i] = new ImageView(mContext);
                iv[i].setId(i + 11);
                tv[i] = new TextView(mContext);
                tv[i].setId(i + 21);
                LinearLayout.LayoutParams params_btn_view = new LinearLayout.LayoutParams(dip2px(mContext,45), dip2px(mContext,45));
                btn_view[i].setLayoutParams(params_btn_view);
                btn_view[i].setGravity(Gravity.CENTER);
                btn_view[i].setOrientation(LinearLayout.VERTICAL);
                btn_view[i].setBackgroundResource(UIManager.getDrawable(mContext,"yw_button_click"));//设置点击效果

                LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(dip2px(mContext,18),dip2px(mContext,18));
                Drawable drawable = mContext.getResources().getDrawable(image_item[i]);
                iv[i].setImageDrawable(drawable);
                iv[i].setScaleType(ImageView.ScaleType.FIT_XY);
                iv[i].setLayoutParams(params_iv);

                LinearLayout.LayoutParams params_tv= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(mContext,15));
                tv[i].setText(text_item[i]);
                tv[i].setTextColor(0xFFFFFFFF);
                tv[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
                tv[i].setGravity(Gravity.CENTER);
                tv[i].setLayoutParams(params_tv);

                //每个竖直LL添加IV和tv
                btn_view[i].addView(iv[i]);
                btn_view[i].addView(tv[i]);
                view.addView(btn_view[i]);
            }
        }
        // Applies the default orientation's background and padding; it has to run after view is
        // assigned because it reads the static field.
        updateUI(1);

        addView(view);

        //以 UNSPECIFIED 方式测量，以便获取测量宽度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);

        // Listeners are attached last, once btn_view is filled.
        btn_OnClick();
    }

    public void btn_OnClick() {
        for (int i = 0; i < text_item.length; i++) {
            final int number = i;
            //未显示的模块没有对应的按钮
            if (btn_view[i] != null) {
                btn_view[i].setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Dispatches by container id, that is index + 1: 1 user center, 2 a toast
                        // with the label, 3 gift, 4 customer service, 5 new game.
                        switch (btn_view[number].getId()) {
                            case 1:
                                Log.i(text_item[number]);
                                // In debug builds a chooser lists a web and an Activity path;
                                // otherwise the SDK type decides.
                                if (SdkInfo.getDebug()) {
                                    new AlertDialog.Builder(mContext).setItems(new String[]{"Web版", "Activity版"}, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    //跳转到个人中心
                                                    WebViewActivityManager.getInstance().startWebViewActivity(mContext.getApplicationContext(), ActionType.USER_CENTER, null, new ICallback() {
                                                        @Override
                                                        public void onFinished(int code, JSONObject param) {
                                                        }
                                                    });
                                                    break;
                                                case 1:
                                                    if (UserManager.getInstance().getUserInfo() == null) {
                                                        Toast.makeText(mContext, "无法获取用户信息，请重新登录", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    break;
                                            }
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                                else {
                                    // Web-type SDKs open the user center through the web view
                                    // manager with the application context; other types require a
                                    // logged-in user and an Activity context.
                                    if (SdkInfo.getSDKType() == SdkInfo.WEB) {
                                        WebViewActivityManager.getInstance().startWebViewActivity(mContext.getApplicationContext(), ActionType.USER_CENTER, null, new ICallback() {
                                            @Override
                                            public void onFinished(int code, JSONObject param) {
                                            }
                                        });
                                    } else {
                                        if (UserManager.getInstance().getUserInfo() == null) {
                                            Toast.makeText(mContext, "无法获取用户信息，请重新登录", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The cast requires the view to have been constructed with
                                        // an Activity context; the same holds for cases 3 to 5.
                                        WebActivityContainer.invokeAction((Activity) mContext, ActionType.USER_CENTER, null, null);
                                    }
                                }
                                break;
                            case 2: {
                                Toast.makeText(getContext(), text_item[number], Toast.LENGTH_SHORT).show();
                            }
                            break;
                            case 3: {
                                WebActivityContainer.invokeAction((Activity) mContext, ActionType.GIFT, null, null);
                            }
                            break;
                            case 4: {
                                WebActivityContainer.invokeAction((Activity) mContext, ActionType.CUSTOMER_CENTER, null, null);
                            }
                            break;
                            case 5: {
                                WebActivityContainer.invokeAction((Activity) mContext, ActionType.NEWGAME_CENTER, null, null);
                            }
                            break;
                        }
                    }
                });
            }
        }
    }

    // dp 转换成 px
    public static int dip2px(Context context, float dpValue) {
        // Rounds half up by adding 0.5 before truncating: at density 1.5, 45 dp gives 67.5 + 0.5 =
        // 68 px; at density 2.0 it gives 90 px.
        float scale = context.getResources().getDisplayMetrics().density;//屏幕密度
        return (int) (dpValue * scale + 0.5f);//四舍五入
    }

    //显示各个按钮是否显示在浮窗中
    public void show() {
        //最后一位用来控制新游模块是否显示
        isShow = new Boolean[]{true, false, true, true, true}; // true 显示模块； flase 不显示模块
        init();
        FloatWindowSmallView.hideFloatButton(true);
    }

    public static boolean getIsFloatWidgetEnable() {
        return isFloatWidgetEnable;
    }

    public static int getViewWidth() {
        // Returns the width measured in init, or from the last layout pass; it throws a
        // NullPointerException if no instance has been constructed, because view is still null.
        return view.getMeasuredWidth();
    }

    public static void alignSmallWindow(final int orientation) {
        //在布局完成后获取视图的屏幕坐标，并据此更新小浮窗位置
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.getLocationOnScreen(location);

                // Only the strip's left screen coordinate, location[0], is passed on, together
                // with the orientation.
                FloatWindowSmallView.getInstance().updateParams(location[0],orientation);
            }
        });
    }

    //orientation 为 1 时使用 bg01 背景，否则使用 bg02 背景，内边距左右对调
    public static void updateUI(int orientation) {
        // Orientation 1 puts the wide 45 dp padding on the left and 20 dp on the right; any other
        // value swaps them and uses the other background.
        if(orientation == 1) {
            Drawable background = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,"yw_floatwindow_bg01"));
            view.setBackgroundDrawable(background);
            //setPadding(left, top, right, bottom)。分别表示：为View的元素添加内边距。
            view.setPadding(dip2px(mContext,45), dip2px(mContext,2), dip2px(mContext,20), dip2px(mContext,2));
        } else {
            Drawable background = mContext.getResources().getDrawable(UIManager.getDrawable(mContext,"yw_floatwindow_bg02"));
            view.setBackgroundDrawable(background);
            //setPadding(left, top, right, bottom)。分别表示：为View的元素添加内边距。
            view.setPadding(dip2px(mContext,20), dip2px(mContext,2), dip2px(mContext,45), dip2px(mContext,2));
        }
        // getWidth reports the last layout pass, so this is 0 if the strip has not been laid out
        // yet.
        width = view.getWidth();
    }


}
