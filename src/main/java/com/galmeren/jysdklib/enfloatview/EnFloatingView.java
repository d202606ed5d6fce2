/*
 * Inflates the SDK's float-button layout into the draggable magnet view and lets callers change
 * its icon image.
 */
package com.galmeren.jysdklib.enfloatview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.galmeren.jysdklib.tools.ResourcesUtil;

/**
 * The SDK's float button: layout jy_float_view, an icon with a word on it.
 */
public class EnFloatingView extends FloatingMagnetView {

    private final ImageView mIcon;

    public EnFloatingView(Context context) {
        super(context, null);
        // Inflating with this view as the root puts the layout's views inside it, so the parent's
        // drag and click handling covers them.
        View.inflate(context, ResourcesUtil.getLayoutId(context, "jy_float_view"), this);
        mIcon = findViewById(ResourcesUtil.getIdId(context, "float_icon"));
    }

    public void setIconImage(@DrawableRes int resId) {
        mIcon.setImageResource(resId);
    }
}
