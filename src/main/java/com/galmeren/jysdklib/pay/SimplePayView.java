/*
 * Full-window RelativeLayout used as the payment dialog's root. Its constructor adds one
 * horizontal LinearLayout child with 1dp padding, 1dp side margins and a white rounded background.
 * SimplePayment then adds its WebView to this root as a later child, so the WebView draws above
 * that content layout.
 */
package com.galmeren.jysdklib.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SimplePayView extends RelativeLayout {
    private ImageView iv_login, iv_register;


    public SimplePayView(Context context) {
        super(context);
        drawDialog();
    }

    private void drawDialog() {
        //最外层，RelativeLayout
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(rootParams);

        LinearLayout contentLayout = new LinearLayout(getContext());
        int padding = dpToPx(getContext(), 1);
        contentLayout.setPadding(padding, padding, padding, padding);
        //圆角弧度
        int radius = dpToPx(getContext(), 1);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners,
        // clockwise from top-left; here all eight are the same 1dp radius.
        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
        ShapeDrawable background = new ShapeDrawable(roundRect);
        background.getPaint().setColor(Color.parseColor("#ffffff"));
        background.getPaint().setStyle(Paint.Style.FILL); // 设置填满
        // View.setBackground exists only from API 16, so on older devices the content layout gets
        // no background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentLayout.setBackground(background);
        }

        // Both dimensions match the parent, so the layout fills the root inside the 1dp side
        // margins and stays centred within it.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentParams.leftMargin = dpToPx(getContext(), 1);
        contentParams.rightMargin = dpToPx(getContext(), 1);
        contentLayout.setLayoutParams(contentParams);

        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        addView(contentLayout);
    }
    public ImageView getLoginView() {
        return iv_login;
    }

    public ImageView getRegisterView() {
        return iv_register;
    }


    /**
     * Scales by the display density and truncates toward zero; for example 1dp at density 2.0
     * gives 2px, while 1dp at density 0.75 gives 0px.
     */
    public static int dpToPx(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
