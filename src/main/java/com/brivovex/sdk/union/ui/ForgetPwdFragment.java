/*
 * Runs a password reset by phone number. Asking for a code, by the get-code button or the Done key
 * on the password field, starts a 45-second countdown that disables the get-code button and sends
 * an SMS request. Submitting, by the OK button or the Done key on the code field, first runs
 * validateInput. The OK path then checks the code with the server through checkSMSCode before
 * calling resetPassword, while the Done key calls resetPassword directly. Both submit paths are
 * blocked until the send callback sets isSMSCodeSent. On a successful reset, onPasswordReset stops
 * the countdown, restores the button and navigates back.
 */
package com.brivovex.sdk.union.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.util.Validator;

import org.json.JSONObject;

/**
 * 忘记密码
 */

public class ForgetPwdFragment extends BaseFragment {
	/**
	 * Static view references are shared by every instance and reassigned on each onCreateView; the
	 * listeners and callbacks read them from here.
	 */
	private static EditText etxTelNum;
	private static EditText etxPassword;
	private static EditText etxVerifyCode;
	
	private static Button btnGetCode;
	private static Button btnOk;
	private static Button btnBack;
	
	/**
	 * Created by countDown() and kept so that the back button, a failed send and a successful
	 * reset can cancel it.
	 */
	private static CountDownTimer countDownTimer;
	
	/**
	 * Set true only when the send callback reports SEND_SMS_CODE_SUCCESS and never cleared here,
	 * so after one successful send both submit paths stay open.
	 */
	private boolean isSMSCodeSent = false;	//验证码是否发送
	
	  @Override
	  @SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	      Bundle savedInstanceState) {
	    // activity must be set before inflating because every resource ID below is looked up by
	    // the activity's package name.
	    activity = getActivity();
	    // The layout and view IDs are resolved by name with getIdentifier, so these resource names
	    // must exist in the host package.
	    View view = inflater.inflate(getResources().getIdentifier("iyw_fragment_forgetpwd", "layout", 
	    		activity.getPackageName()), container, false);
	    
	  	//初始化ID	   
	    String packName = activity.getPackageName();
	    etxTelNum = view.findViewById(getResources().getIdentifier("jh_forgetpwd_edit_text_tel", "id", packName));
	    etxPassword = view.findViewById(getResources().getIdentifier("jh_forgetpwd_edit_text_new_password", "id", packName));
	    etxVerifyCode = view.findViewById(getResources().getIdentifier("jh_forgetpwd_edit_text_verify_code", "id", packName));
	    
	    btnGetCode = view.findViewById(getResources().getIdentifier("jh_forgetpwd_btn_verify_code", "id", packName));
	    btnOk = view.findViewById(getResources().getIdentifier("jh_forgetpwd_btn_ok", "id", packName));
	    btnBack = view.findViewById(getResources().getIdentifier("jh_forgetpwd_btn_back", "id", packName));

	    // tel number
	    etxTelNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//失去焦点
				if (!hasFocus) {
					// This only warns when focus leaves the field; it neither blocks the focus
					// change nor clears the text.
					String tel_str = etxTelNum.getText().toString();
					boolean validPhone = Validator.validatePhoneNum(tel_str);
					if (!validPhone) {
						Toast.makeText(activity, "\u624b\u673a\u53f7\u7801\u662f11\u4f4d\u6570\u5b57", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	    
	    // verify code
	    etxVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//失去焦点
				if (!hasFocus) {
					String code = etxVerifyCode.getText().toString();
					// Empty input gets the same toast as an invalid code, and the code is trimmed
					// before validation, so surrounding spaces are accepted.
					if (code == null || code.isEmpty() || !Validator.validateSMSCode(code.trim())) {
						String toast = "\u9a8c\u8bc1\u7801\u4e0d\u5bf9~";
						Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	    etxVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//点击确认按钮，直接进行提交
				if (actionId == EditorInfo.IME_ACTION_DONE && isSMSCodeSent) {		//已经发送验证码
					if (validateInput()) {
						resetPassword();
					}
				}
				// Returning false leaves the editor action unconsumed, so the system still applies
				// its default handling.
				return false;
			}
		});
	    
		etxPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//点击完成按钮，直接发送验证码
				boolean handled = true;
				if (actionId == EditorInfo.IME_ACTION_DONE) {		//验证手机号码
					handled = false;
					String telNumber = etxTelNum.getText().toString();
					boolean validated = Validator.validatePhoneNum(telNumber);
					// isClickable is false from countDown() until the timer finishes or
					// resetGetSMSCode runs, so this guard stops a second request during the
					// countdown.
					if (validated && btnGetCode.isClickable()) {	// not while the countdown runs
						sendSMSCode();
					}
				}
				return handled;
			}
		});
	    
	    //back
	    btnBack.setOnClickListener(noDoubleClickListener);
	    //get_verify_code
	    btnGetCode.setOnClickListener(noDoubleClickListener);
	    //ok
	    btnOk.setOnClickListener(noDoubleClickListener);
	    
	    return view;
	  }
	
	/**
	 * Checks run in order and only the first failure is toasted; with an invalid phone and a
	 * 5-character password, only the phone toast appears. The 6-20 length test uses the trimmed
	 * password, so "  abcde  " counts as 5 and is rejected.
	 */
	private boolean validateInput() {
		boolean state = false;
		
		String telNumber = etxTelNum.getText().toString().trim();
	    String password = etxPassword.getText().toString().trim();
	    String smsCode = etxVerifyCode.getText().toString().trim();
	    if (!Validator.validatePhoneNum(telNumber)) {
			Toast.makeText(activity, "\u624b\u673a\u53f7\u7801\u6709\u8bef", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 20) {
			Toast.makeText(activity, "\u5bc6\u7801 \u5fc5\u987b\u4e3a6-20\u4f4d", Toast.LENGTH_SHORT).show();
		} else if (!Validator.validatePassword(password)) {
			Toast.makeText(activity, "\u5bc6\u7801\u5305\u542b\u975e\u6cd5\u5b57\u7b26~", Toast.LENGTH_SHORT).show();
		} else if (!Validator.validateSMSCode(smsCode)) {
			Toast.makeText(activity, "\u9a8c\u8bc1\u7801\u4e0d\u5bf9\u554a~", Toast.LENGTH_SHORT).show();
		} else {
			state = true;
		}
		
		return state;
	}
	
	/**
	 * One listener serves the back, get-code and OK buttons and dispatches on the clicked view's
	 * id.
	 */
	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			int _id = v.getId();
			
			// Back stops the countdown and restores the get-code button's label and clickability
			// before leaving.
			if (_id == btnBack.getId()) {
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				btnGetCode.setClickable(true);
				btnGetCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
				backPress.onBackPress();
			} else if (_id == btnGetCode.getId()) {
				// The phone text is validated untrimmed here, unlike in validateInput.
				String telNum = etxTelNum.getText().toString();
				boolean validPhone = Validator.validatePhoneNum(telNum);
				if (validPhone) {
					sendSMSCode();
				} else {
					Toast.makeText(activity, "\u624b\u673a\u53f7\u7801\u662f11\u4f4d\u6570\u5b57", Toast.LENGTH_SHORT).show();
				}
			} else if (_id == btnOk.getId()) {
				// The OK path asks the server to verify the code; checkSMSCode continues to
				// resetPassword only on VALIDATE_SMS_CODE_SUCCESS.
				if (isSMSCodeSent) {	//request authenticate smscode
					if (validateInput()) {
						checkSMSCode();
					}
				} else {
					Toast.makeText(activity, "\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private void countDown() {
		// The button is disabled before the timer starts. Its clickable state also serves as the
		// "countdown running" flag that the password field's Done handler checks.
		btnGetCode.setClickable(false);	
		
		// The timer runs 45000 ms in 1000 ms ticks. The label shows whole seconds by integer
		// division: a tick at 44980 ms shows 44.
		countDownTimer = new CountDownTimer(45000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnGetCode.setText(millisUntilFinished / 1000 + "\u79d2\u540e\u91cd\u53d1");
			}
			@Override
			public void onFinish() {
				btnGetCode.setClickable(true);	
				btnGetCode.setText("\u91cd\u65b0\u53d1\u9001");
			}
		}.start();
	}
	
	/**
	 * Called only from failed-send callbacks so that the user can retry at once. countDownTimer is
	 * non-null here because sendSMSCode calls countDown() before making the request.
	 */
	private void resetGetSMSCode() {
		countDownTimer.cancel();
		btnGetCode.setClickable(true);
		btnGetCode.setText("\u91cd\u65b0\u53d1\u9001");
	}
	
	/**
	 * The countdown starts before the request, so the button stays disabled while the request is
	 * in flight. Failure callbacks re-enable it through resetGetSMSCode.
	 */
	private void sendSMSCode() {
		final String telNumber = etxTelNum.getText().toString();
		Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode telNumber: " + telNumber);
		
        //start countdown
        countDown();
        
        //request smscode.
        UserAction.getInstance().requestSMSCode(telNumber, "reset", new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i(ForgetPwdFragment.class.getSimpleName() + ", sendSMSCode retCode: " + retCode + ", data: " + data);
				
				// Any other code falls to default: no toast, the countdown keeps running and
				// isSMSCodeSent is unchanged.
				switch (retCode) {
				case Constants.User.SEND_SMS_CODE_SUCCESS:
					Toast.makeText(activity, "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
					isSMSCodeSent = true;
					break;
				case Constants.User.SEND_SMS_CODE_FAIL:
					resetGetSMSCode();
					// The server's "msg" is shown when present; otherwise the built-in fallback
					// text is used.
					String msg = data.optString("msg", "\u6ca1\u6709\u62ff\u5230\u9a8c\u8bc1\u7801");
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					break;
				case Constants.User.NET_WORK_REQUEST_FAIL:
					resetGetSMSCode();
					Toast.makeText(activity, data.optString("msg", "\u7f51\u7edc\u51fa\u9519\u5566"), Toast.LENGTH_SHORT).show();
					break;
				case Constants.INTERNAL_ERROR:
					resetGetSMSCode();
					Toast.makeText(activity, data.optString("msg", "\u51fa\u9519\u5566~"), Toast.LENGTH_SHORT).show();
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * The fields are read as typed here, without the trim that validateInput and resetPassword
	 * apply.
	 */
	private void checkSMSCode() {
		final String telNumber = etxTelNum.getText().toString();
		final String smsCode = etxVerifyCode.getText().toString();
		Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode, telNumber: " + telNumber);
		
		//request authenticate telnumber, smscode.
        UserAction.getInstance().validateSMSCode(telNumber, smsCode, new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i(ForgetPwdFragment.class.getSimpleName() + ", checkSMSCode retCode: " + retCode + ", data: " + data);
				// Only success continues to resetPassword. The failure codes show a toast and
				// leave the countdown and fields as they are.
				switch (retCode) {
					case Constants.User.VALIDATE_SMS_CODE_SUCCESS: {
						resetPassword();
						break;
					}
					case Constants.User.VALIDATE_SMS_CODE_FAIL: {
						Toast.makeText(activity, data.optString("msg", "\u9a8c\u8bc1\u7801\u4e0d\u5bf9\u554a~"), Toast.LENGTH_SHORT).show();
						break;
					}
					case Constants.User.NET_WORK_REQUEST_FAIL: {
						Toast.makeText(activity, data.optString("msg", "\u7f51\u7edc\u51fa\u9519\u5566~"), Toast.LENGTH_SHORT).show();
						break;
					}
					case Constants.INTERNAL_ERROR: {
						Toast.makeText(activity, data.optString("msg", "\u51fa\u9519\u5566~"), Toast.LENGTH_SHORT).show();
						break;
					}
					default:
						break;
				} 
			}
		});
	}

	
	/**
	 * The trimmed plain password goes through generatePassword(), and that result is both sent and
	 * later passed to onPasswordReset().
	 */
	private void resetPassword() {
		// The values are trimmed, matching what validateInput checked.
		final String telNumber = etxTelNum.getText().toString().trim();
		final String smsCode = etxVerifyCode.getText().toString().trim();
		final String plainPassword = etxPassword.getText().toString().trim();
		final String password = UserAction.getInstance().generatePassword(plainPassword);
		
		Log.i(ForgetPwdFragment.class.getSimpleName() + ", resetPassword telNumber: " + telNumber);
		
        UserAction.getInstance().resetPassword(telNumber, smsCode, password, new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				Log.i(ForgetPwdFragment.class.getSimpleName() + ", resetPassword retCode: " + retCode + ", data: " + data);
				// On failure the fields and countdown are left as they are, so the user can
				// correct the input and submit again.
				switch (retCode) {
				case Constants.User.RESET_PASSWORD_SUCCESS: {
					onPasswordReset(telNumber, password);
					break;
				}
				case Constants.User.RESET_PASSWORD_FAIL: {
					Toast.makeText(activity, data.optString("msg", "\u91cd\u7f6e\u5bc6\u7801\u7c97\u9519\u5566~"), Toast.LENGTH_SHORT).show();
					break;
				}
				case Constants.User.NET_WORK_REQUEST_FAIL: {
					Toast.makeText(activity, data.optString("msg", "\u7f51\u7edc\u51fa\u9519\u5566~"), Toast.LENGTH_SHORT).show();
					break;
				}
				case Constants.INTERNAL_ERROR: {
					Toast.makeText(activity, data.optString("msg", "\u51fa\u9519\u5566~"), Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * This is the success path: it toasts, stops the countdown, restores the get-code button and
	 * navigates back through backPress.
	 */
	private void onPasswordReset(String telNumber, String password) {
		Log.i("after resetPassword, autoLogin. telNumber: " + telNumber);
		Toast.makeText(activity, "\u4fee\u6539\u5bc6\u7801\u6210\u529f\uff0c\u8bf7\u4f7f\u7528\u65b0\u5bc6\u7801\u767b\u5f55", Toast.LENGTH_SHORT).show();
		
		// The timer is null if countDown() never ran in this process.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		btnGetCode.setClickable(true);
		btnGetCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
		backPress.onBackPress();
    }
	
}
