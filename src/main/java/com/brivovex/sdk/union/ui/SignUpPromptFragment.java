/*
 * Shows a new account's name and password with an enter-game button that counts down from 5.
 * Either a tap or the countdown reaching 0 finishes the activity and opens the bulletin, and
 * isFinish makes that happen only once.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

public class SignUpPromptFragment extends BaseFragment {
	private Button btn_ok;
	/**
	 * Static and filled by signUpInfo, which must run before onCreateView; otherwise concatenation
	 * shows the text "null".
	 */
	private static String my_name;
	private static String my_pass;
	private boolean isFinish = false;
	private TextView tv_name;
	private TextView tv_pass;
	private int number = 5;
	

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getResources().getIdentifier("yw_fragment_sign_up_prompt", "layout", activity.getPackageName()), container, false);
		
		getExtra();
		
		//ID
		btn_ok = view.findViewById(getResources().getIdentifier("jh_sign_up_btn_ok", "id", activity.getPackageName()));
		//button 的点击事件
		btn_ok.setOnClickListener(noDoubleClickListener);
		
		//初始化展示提示信息ID
		tv_name = view.findViewById(UIManager.getID(activity, "yw_sign_up_tv_name"));
		tv_pass = view.findViewById(UIManager.getID(activity, "yw_sign_up_tv_pass"));
		tv_name.setText("\u8d26\u53f7\uff1a" + my_name);
		tv_pass.setText("\u5bc6\u7801\uff1a" +  my_pass);
		// The first label shows 5; update() lowers it once per second through 4, 3, 2, 1 to 0,
		// where it finishes after about five seconds.
		btn_ok.setText("\u8fdb\u5165\u6e38\u620f ("+ number + ")");
		
		update();
		
		return view;
	}
	
	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			int _id = v.getId();
			if(_id == btn_ok.getId()) {
				// The tap and the timer share isFinish, so the activity is finished and the
				// bulletin shown only once.
				if(isFinish == false) {
					isFinish = true;
					activity.finish();
					BulletinFragment.showBulletin(activity);
				}
			}
		}
	};
	
	public static void signUpInfo (String name,String pass) {
		my_name = name;
		my_pass = pass;
	}
	
	private void update() {
		// Each run reposts itself with a 1000 ms delay until number reaches 0. A tap does not stop
		// the posts; later ticks only update the label and find isFinish already true.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				number = number-1;
				btn_ok.setText("\u8fdb\u5165\u6e38\u620f("+ number + ")");
				if( number <= 0) {
					if(isFinish == false) {
						isFinish = true;
						activity.finish();
						BulletinFragment.showBulletin(activity);
					}
				} else {
					update();
				}
			}
		}, 1000);
	}
}
