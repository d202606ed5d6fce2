/*
 * Fills a payment channel list from an array of names, building each row from a layout looked up
 * by name. Each row shows its name and picks an icon from the text. A name containing "支付宝" gets
 * the Alipay drawable and one containing "微信" gets the WeChat Pay drawable. Any other name keeps
 * the icon the layout defines. Rows are newly inflated on each call.
 */
package com.galmeren.jysdklib.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeren.jysdklib.tools.ResourcesUtil;

/**
 * 支付渠道选择
 */

public class JYSdkPayChannelAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mNames;

    public JYSdkPayChannelAdapter(Context context, String[] names)
    {
        mContext = context;
        mNames = names;

    }

    @Override
    public int getCount() {
        return mNames.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns no item and the id is always 0; the data is read straight from mNames by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        int layout_id = ResourcesUtil.getLayoutId(mContext,"home_long_click_listitem");
        contentView =  LayoutInflater.from(mContext).inflate(layout_id, null);
        int id_icon = ResourcesUtil.getIdId(mContext, "list_item_icon");
        int id_info = ResourcesUtil.getIdId(mContext, "list_item_info");
        ImageView iconIv = contentView.findViewById(id_icon);
        TextView infoTv = contentView.findViewById(id_info);
        // The Alipay check runs first, so a name containing both words gets the Alipay icon.
        if(mNames[position].contains("支付宝")){
            iconIv.setImageResource(ResourcesUtil.getDrawableId(mContext, "jy_icon_alipay"));
        }else if (mNames[position].contains("微信")){
            iconIv.setImageResource(ResourcesUtil.getDrawableId(mContext, "jy_icon_wechatpay"));
        }
        infoTv.setText(mNames[position]);
        return contentView;
    }

}
