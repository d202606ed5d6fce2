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

        LinearLayout linearLayout1 = new LinearLayout(getContext());
        int padding1 = dpToPx(getContext(), 1);
        linearLayout1.setPadding(padding1, padding1, padding1, padding1);
        //圆角弧度
        int pa = dpToPx(getContext(), 1);
        float[] outerR = new float[]{pa, pa, pa, pa, pa, pa, pa, pa};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable1 = new ShapeDrawable(rr);
        shapeDrawable1.getPaint().setColor(Color.parseColor("#ffffff"));
        shapeDrawable1.getPaint().setStyle(Paint.Style.FILL); // 设置填满
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout1.setBackground(shapeDrawable1);
        }

        RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rllp1.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        rllp1.leftMargin = dpToPx(getContext(), 1);
        rllp1.rightMargin = dpToPx(getContext(), 1);
        linearLayout1.setLayoutParams(rllp1);

        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

        addView(linearLayout1);
    }
    public ImageView getLoginView() {
        return iv_login;
    }

    public ImageView getRegisterView() {
        return iv_register;
    }


    public static int dpToPx(Context context, int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
