/*
 * Builds the exit screen. An optional exit image is read from the app's files directory, and
 * whether it loads decides if the copy area is shown. The hint and account text come from the
 * "NorteriaConfig" preferences, and the account is highlighted inside the hint. Tapping the copy
 * area puts the account on the clipboard. Continue only finishes the activity, while quit also
 * closes the floating widget and reports QUIT_GAME to callback.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.Constants;
import com.brivovex.sdk.union.UnionSDK;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Fragment：退出游戏
 */

public class QuitFragment extends BaseFragment {
	private static Button btnContinuGame;
	private static Button btnQuitGame;
	private TextView tv_hint;
	private TextView tv_copy;
	private LinearLayout yw_linearLayout1;
	private LinearLayout ll_exit_image;
	private static String imageUrl;
	private static String webUrl;
	private TextView tv_Quit_Text;
	private ImageView iv_AD_Image;
	private FrameLayout ll_copy;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the other fragments, this one does not assign activity here, so activity must
		// already be set on the base fragment before onCreateView runs.
		View view = inflater.inflate(getResources().getIdentifier("iyw_fragment_quit", "layout", activity.getPackageName()), container, false);
		
		//ID
		btnContinuGame = view.findViewById(getResources().getIdentifier("jh_quit_btn_continue", "id", activity.getPackageName()));
		btnQuitGame = view.findViewById(getResources().getIdentifier("jh_quit_btn_quit", "id", activity.getPackageName()));
		tv_hint = view.findViewById(getResources().getIdentifier("tv_hint", "id", activity.getPackageName()));
		tv_copy = view.findViewById(getResources().getIdentifier("tv_copy", "id", activity.getPackageName()));
		ll_copy = view.findViewById(getResources().getIdentifier("ll_copy", "id", activity.getPackageName()));
		yw_linearLayout1 = view.findViewById(getResources().getIdentifier("yw_linearLayout1", "id", activity.getPackageName()));
		ll_exit_image = view.findViewById(getResources().getIdentifier("ll_exit_image", "id", activity.getPackageName()));
		
		String path = activity.getFilesDir().getAbsolutePath();

		FileInputStream inputStream;
		
		try {
			 // The image is expected at <filesDir>/exitImage/exitImage.png. If the file is
			 // missing, the catch hides the copy area and pads the layout 140 px at the top and
			 // bottom instead.
			 inputStream = new FileInputStream(path+"/exitImage/exitImage.png");
			 Bitmap bm = BitmapFactory.decodeStream(inputStream);
			 Drawable exit_image = new BitmapDrawable(bm);
			 ll_copy.setVisibility(View.VISIBLE);
			 ll_exit_image.setBackground(exit_image);
			 inputStream.close();
		} catch (FileNotFoundException e) {
			ll_copy.setVisibility(View.GONE);
			yw_linearLayout1.setPadding(0, 140, 0, 140);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		SharedPreferences yw_config = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
		// Both values default to an empty string when their keys are absent.
		final String account = yw_config.getString("exit_account", "");
		String hint = yw_config.getString("exit_explain", "");
		// The copy label is chosen from keywords in the hint by getHintText and turns red, but
		// only when a hint exists.
		if(!TextUtils.isEmpty(hint)) {
			tv_copy.setText(getHintText(hint));
			tv_copy.setTextColor(Color.RED);
		}
		
		// Only the first occurrence is highlighted: for the hint "add 12345 now" and the account
		// "12345", indexOf gives 4 and characters 4 to 9 turn yellow.
		if(hint.contains(account)) {
			int start = hint.indexOf(account);
			int end = start + account.length();
			SpannableStringBuilder style = new SpannableStringBuilder(hint);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.YELLOW);
			style.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_hint.setText(style);
		} else {
			tv_hint.setText(hint);
		}
		
		btnContinuGame.setOnClickListener(noDoubleClickListener);
		btnQuitGame.setOnClickListener(noDoubleClickListener);
		// The final account is captured when the view is built, so a later change to the
		// preference is not copied until the view is recreated.
		ll_copy.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				String text = account;
			    ClipData myClip = ClipData.newPlainText("text", text);
			    myClipboard.setPrimaryClip(myClip);
			    Toast.makeText(activity, "\u590d\u5236\u6210\u529f", Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}

	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
        	int _id = v.getId();
        	
        	// Continue finishes the host activity without notifying callback. Quit closes the
        	// floating widget, finishes the activity, then reports QUIT_GAME with an empty
        	// JSONObject.
        	if (_id == btnContinuGame.getId()) {
        		activity.finish();
			} else if (_id == btnQuitGame.getId()) {
	          	UnionSDK.getInstance().onCloseFloatWidget();
	        	activity.finish();
	          	callback.onFinished(Constants.User.QUIT_GAME, new JSONObject());
			} else if(_id == iv_AD_Image.getId()) {
				Uri uri = Uri.parse(webUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
		}
	};
	
	public static void setImageUrl (String url) {
		imageUrl = url;
	}
	
	/**
	 * The first keyword check wins over the "QQ" check, and the generic label is used when neither
	 * keyword appears.
	 */
	private String getHintText(String hint) {
		if(hint.contains("\u5fae\u4fe1")) {
			return "\u70b9\u51fb\u590d\u5236\u5fae\u4fe1\u53f7";
		}
		if(hint.contains("QQ")){
			return "\u70b9\u51fb\u590d\u5236QQ\u53f7";
		}
		return "\u70b9\u51fb\u590d\u5236";
	}
}
