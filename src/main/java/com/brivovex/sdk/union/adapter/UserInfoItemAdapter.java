/*
 * Binds stored account rows to list items inflated from a layout that UIManager looks up by name.
 * Each row is a map with at least "name" and "time_2" keys. The row list is a static field, so
 * every adapter instance and the static updateData share one list, and each constructor call
 * replaces it. At most three rows are shown, and each item's clear button deletes that account's
 * stored record through UserManager.
 */
package com.brivovex.sdk.union.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.res.UIManager;

import java.util.List;
import java.util.Map;

/**
 * 用于使用用户信息的ListView适配器，以更简洁方便的方式显示信息。<br>
 * ListView显示效果参考布局 yw_lv_login_unfold
 */
public class UserInfoItemAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	private int size;

	static List<Map<String, Object>> user_list;
	public UserInfoItemAdapter(Activity activity, List<Map<String, Object>> list) {
		this.mContext = activity;
		this.mActivity = activity;
		user_list = list;
		if (user_list.size() > 3){
			size = 3;
		}else {
			size = user_list.size();

		}
	}

	@Override
	public int getCount() {
		// The count is capped at 3. A list of 5 rows shows rows 0 to 2, and a list of 2 shows
		// both.
		return user_list.size() > 3 ? 3 : user_list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view is inflated only when none is recycled, and its child views are cached in a
		// ViewHolder tag so a recycled view reuses the holder instead of searching again.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					UIManager.getLayout(mActivity, "yw_lv_login_unfold"),
					parent, false);
			holder = new ViewHolder();
			holder.name = convertView.findViewById(UIManager.getID(mActivity, "yw_login_unfold_user_name"));
			holder.time = convertView.findViewById(UIManager.getID(mActivity, "yw_login_unfold_time"));
			holder.delete = convertView.findViewById(UIManager.getID(mActivity, "yw_login_unfold_clear"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row missing the "name" or "time_2" key makes toString throw here.
		holder.name.setText(user_list.get(position).get("name").toString());
		holder.time.setText(user_list.get(position).get("time_2").toString());
		// The listener is replaced on every bind, so a recycled view deletes the row at its
		// current position. The deletion changes only stored data; nothing here alters user_list.
		holder.delete.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						UserManager.getInstance().deleteUserInfo(mActivity, user_list.get(position).get("name").toString());
					}
				});

		return convertView;
	}

	public static void updateData(List<Map<String, Object>> list){
		user_list = list;
	}
	
	private class ViewHolder {
		public TextView name;
		public TextView time;
		public Button delete;
	}

}
