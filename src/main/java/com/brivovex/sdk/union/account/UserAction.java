/*
 * Sends account requests to server endpoints as OkHttp form POSTs: login, sign-up, quick sign-up,
 * SMS code request and check, two kinds of password reset, phone binding and a bound-phone check.
 * Each outcome goes back through an ICallback as a result code plus a JSONObject. Every method
 * except checkBoundPhone builds a key=value message from its parameters and a time string, takes
 * its MD5 as the sign field, and posts the same values. Most of them also add a jh_sign salt entry
 * to the message, which is never posted. Responses are parsed as JSON, and a "ret" equal to
 * Constants.Server.CODE_OK selects the success code. The singleton keeps the uid from the last
 * successful sign-up, and callbacks fire when the request finishes, after the calling method has
 * returned.
 */
package com.brivovex.sdk.union.account;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.iapi.IUserAction;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.util.HttpParam;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An eagerly created singleton implementing IUserAction; the private constructor leaves
 * getInstance as the only way to reach it.
 */
public class UserAction implements IUserAction {

  /**
   * Prefixed to some log messages; not every Log call in this class uses it.
   */
  private static final String TAG = "YOUYUN";
  /**
   * Created when the class loads, so the field initializers below, including activity, run at that
   * moment.
   */
  private static UserAction instance = new UserAction();
  /**
   * Written by signUp's success handler and overwritten by each later successful sign-up;
   * callbacks may write it from a different thread than the caller.
   */
  private String uid;
  private static UserInfo userInfo;

  /**
   * Read once, when the singleton is built at class load, so UnionSDK must already hold its init
   * context before UserAction is first touched; reginfoUpload calls activity.getPackageName() and
   * would throw if this is null.
   */
  Activity activity = UnionSDK.getInstance().getInitContext();

  private UserAction() {
  }

  /**
   * Always returns the same instance that was created at class load.
   */
  public static UserAction getInstance() {
    return instance;
  }

  /*签名公式
    md5(jh_app_id=appid值&jh_channel=渠道号&password=用户输入密码&user_name=用户输入账号&time=时间戳)
    */
  @Override
  public void login(final String userName, final String password, final ICallback callback) {
    // The login sign uses raw values with no salt and no URL encoding, in the fixed order
    // jh_app_id, jh_channel, password, user_name, time; for app "a", channel "c", password "p",
    // user "u" and time "t" the digest input is
    // "jh_app_id=a&jh_channel=c&password=p&user_name=u&time=t".
    String appid = SDKManager.getInstance().getAppKey();
    String channel = SDKManager.getInstance().getChannelId();
    // The same time string goes into the digest and into the posted params; generating it twice
    // would let the two differ and break the sign.
    String time = Time.unixTime();//时间戳

    String message = "jh_app_id=" + appid
        + "&jh_channel=" + channel
        + "&password=" + password
        + "&user_name=" + userName
        + "&time=" + time;
    // The digest covers exactly the string above, so reordering the fields or changing any value's
    // form changes the sign.
    String sign = Cryptography.md5(message);

    Log.i("sign: " + sign);

    // This object only feeds the log line below and leaves out the password; the request itself is
    // built from the addParams calls.
    JSONObject obj = new JSONObject();
    try {
      obj.put("jh_app_id", appid);
      obj.put("user_name", userName);
      obj.put("jh_channel", channel);
      obj.put("time", time);
      obj.put("sign", sign);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Log.i("login url:" + Constants.URL.LOGIN);
    Log.i("login params:" + obj.toString());

    String geturl = Constants.URL.LOGIN
            + "?" + "jh_app_id" + "=" + appid
            + "&" + PARAMS.USER_NAME + "=" + userName
            + "&" + "jh_channel" + "=" + channel
            + "&" + "password" + "=" + password
            + "&" + PARAMS.TIME + "=" + time
            + "&" + PARAMS.SIGN + "=" + sign;

    // The posted params mirror every field of the digest input, with the same values, so the sign
    // can be recomputed from them.
    OkHttpUtils.post()
            .url(Constants.URL.LOGIN)
            .addParams("jh_app_id", appid)
            .addParams(PARAMS.USER_NAME, userName)
            .addParams("jh_channel", channel)
            .addParams("password", password)
            .addParams(PARAMS.TIME, time)
            .addParams(PARAMS.SIGN, sign)
            .build()
            .execute(new StringCallback() {//使用okhttp，传用户信息过去验证
              @Override
              public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Transport failures report LOGIN_FAIL with a fixed "msg", so the caller gets a
                // message on both failure paths.
                callback.onFinished(Constants.User.LOGIN_FAIL, jsonData("网络异常"));
              }

              @Override
              public void onResponse(String response, int id) {

                Log.i(TAG + " okhttp json response received");
                try {
                  JSONObject json = new JSONObject(response);
                  // A missing or non-numeric "ret" reads as 0, which counts as success only if
                  // CODE_OK is 0.
                  int ret = json.optInt("ret", 0);
                  if (ret == Constants.Server.CODE_OK) {//登录成功
                    // "content" holds the authorize code; getString throws if it is absent, which
                    // lands in the catch below and reports LOGIN_FAIL.
                    String authorizeCode = json.getString("content");
                    // Wraps the user name and the authorize code into a UserInfo, with an empty
                    // string as the first argument.
                    UserInfo info = UserInfo.makeLoginResponse("", userName, authorizeCode);
                    callback.onFinished(Constants.User.LOGIN_SUCCESS, info);
                  } else {
                    JSONObject params = new JSONObject();
                    // Uses the server's "msg" when present, otherwise a fixed fallback text.
                    params.put("msg", json.optString("msg", "~登录失败~喵"));
                    callback.onFinished(Constants.User.LOGIN_FAIL, params);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  Log.e("parser server response json exception, error=" + e.getMessage());
                  // Any parse error, including a non-JSON body, becomes LOGIN_FAIL with a fixed
                  // message.
                  callback.onFinished(Constants.User.LOGIN_FAIL, jsonData("登录失败"));
                }
              }
            });
  }


  /**
   * Always returns an object holding a "msg" key: "" is put first and replaced only for non-empty
   * input, so jsonData(null) and jsonData("") both give {"msg":""} and jsonData("x") gives
   * {"msg":"x"}.
   */
  public JSONObject jsonData(String msg) {
    JSONObject param = new JSONObject();
    try {
      param.put("msg", "");
      // TextUtils.isEmpty covers both null and the empty string.
      if (!TextUtils.isEmpty(msg)) {
        param.put("msg", msg);
      }
    } catch (Exception e) {

    }
    return param;
  }


  @Override
  public void logout() {

  }

  @Override
  public void switchAccount() {

  }

  @Override
  public void signUp(final String userName, final String password, final ICallback callback) {

    // Sign-up signs with the SDK app key and channel, unlike the SMS and reset methods, which use
    // a literal app id.
    String jh_app_id = SDKManager.getInstance().getAppKey();
    String jh_channel = SDKManager.getInstance().getChannelId();
    String time = Time.unixTime();

    // Device details sent as extra_data; the channel appears both here and as a top-level field.
    HashMap<String, Object> extra = new HashMap<String, Object>();
    extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());//SDK 版本
    extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
    extra.put("device_id", SDKManager.getInstance().getDeviceId());
    extra.put("device_name", SDKManager.getInstance().getDeviceName());//设备平台
    extra.put("imei", SDKManager.getInstance().getIMEI());
    extra.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
    extra.put("os", "Android");
    extra.put("jh_channel", SDKManager.getInstance().getChannelId());
    extra.put("sdk_version", SDKManager.getInstance().getSdkVersion());
    // This JSON string is the value that gets posted; the digest below serializes the map again,
    // so both rely on map2JsonString giving the same text for the same map.
    String extra_data = HttpParam.map2JsonString(extra);

    Log.d(TAG + " extra: " + extra_data);

    String message = null;
    Log.d(TAG + " map2JsonString: " + HttpParam.map2JsonString(extra));
    // Keys are in alphabetical order: extra_data, jh_app_id, jh_channel, jh_sign, password, time,
    // user_name.
    try {
      // Only extra_data, app id, channel and time are URL-encoded, while the salt, password and
      // user name go in raw; an extra_data of {"os":"Android"} enters the digest as
      // %7B%22os%22%3A%22Android%22%7D.
      message = "extra_data" + "=" + URLEncoder.encode(HttpParam.map2JsonString(extra), "UTF-8") + "&"
              + "jh_app_id" + "=" + URLEncoder.encode(jh_app_id, "UTF-8") + "&"
              + "jh_channel" + "=" + URLEncoder.encode(jh_channel, "UTF-8") + "&"
              + PARAMS.SALT + "=" + "YOUR_JH_SIGN_SALT" + "&"
              + "password" + "=" + password + "&"
              + PARAMS.TIME + "=" + URLEncoder.encode(time, "UTF-8") + "&"
              + PARAMS.USER_NAME + "=" + userName;
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java runtime supports, so this branch does not run in practice;
      // if it did, message would stay null.
      e.printStackTrace();
    }

    // The jh_sign entry exists only inside this digest and is not among the posted params.
    String sign = Cryptography.md5(message);


    // Built only for the log line below.
    JSONObject obj = new JSONObject();
    try {
      obj.put("jh_app_id", jh_app_id);
      obj.put("jh_channel", jh_channel);
      obj.put("extra_data", extra_data);
      obj.put("user_name", userName);
      obj.put("time", time);
      obj.put("sign", sign);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    Log.i("signup params:" + obj.toString());


    String geturl = Constants.URL.SIGN_UP
            + "?" + "jh_app_id" + "=" + jh_app_id
            + "&" + "jh_channel" + "=" + jh_channel
            + "&" + "extra_data" + "=" + extra_data
            + "&" + PARAMS.USER_NAME + "=" + userName
            + "&" + PARAMS.TIME + "=" + time
            + "&" + PARAMS.SIGN + "=" + sign;

    Log.i("sign url:" + geturl);

    // extra_data is posted as plain JSON text, while the digest used its URL-encoded form, so the
    // receiving side has to encode it the same way to match.
    OkHttpUtils.post()
            .url(Constants.URL.SIGN_UP)
            .addParams("jh_app_id", jh_app_id)
            .addParams("jh_channel", jh_channel)
            .addParams("extra_data", extra_data)
            .addParams(PARAMS.USER_NAME, userName)
            .addParams("password", password)
            .addParams(PARAMS.TIME, time)
            .addParams(PARAMS.SIGN, sign)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                Log.d(TAG + " sign up request fail. \n\nerror: " + e);
                // Network failure reports SIGN_UP_FAIL with an empty object, so unlike login there
                // is no "msg" key.
                callback.onFinished(Constants.User.SIGN_UP_FAIL, new JSONObject());
              }

              @Override
              public void onResponse(String response, int id) {
                Log.i("signup server response: " + response);
                try {
                  JSONObject json = new JSONObject(response);
                  int ret = json.optInt("ret", 0);
                  if (ret == Constants.Server.CODE_OK) {
                    // On success "msg" is expected to be an object carrying user_id; if it is a
                    // string, getJSONObject throws and the catch reports SIGN_UP_FAIL.
                    JSONObject content = json.getJSONObject("msg");
                    // Kept on the singleton so later code can read the uid of the last sign-up.
                    uid = content.getString("user_id");
                    // The caller gets back the credentials it supplied together with the new uid.
                    JSONObject param = new JSONObject();
                    param.put("user_name", userName);
                    param.put("password", password);
                    param.put("uid", uid);

                    Log.i(TAG + " user_name: " + userName);
                    Log.i("sign reyun userid:" + uid);

                    callback.onFinished(Constants.User.SIGN_UP_SUCCESS, param);
                  } else {
                    JSONObject params = new JSONObject();
                    params.put("msg", json.optString("msg", "注册失败"));
                    callback.onFinished(Constants.User.SIGN_UP_FAIL, params);
                  }
                } catch (Exception e) {
                  Log.d(TAG + " sign up parse server json data exception, error=" + e.getMessage());
                  e.printStackTrace();
                  // Parse failures report SIGN_UP_FAIL with an empty object, the same as network
                  // failures.
                  callback.onFinished(Constants.User.SIGN_UP_FAIL, new JSONObject());
                }
              }
            });
  }

  /**
   * Collects device, network, screen and package details into local variables, and needs a
   * non-null activity.
   */
  private void reginfoUpload(String userid) {
    String app_key = SdkInfo.getInstance().getAppKey();//appkey
    String channel_id = SDKManager.getInstance().getChannelId();//渠道号
    String ime = AndroidOSInfo.getIMEI(activity);//IMEI
    String ip_addr = IntenetUtil.getLocalIpAddress();//ip
    String isPad = String.valueOf(AndroidOSInfo.isPad(activity));//是否是平板
    String macAddress = SDKManager.getInstance().getMACAddress();//mac地址
    String network = IntenetUtil.getNetwork(activity);//网络
    String operator = AndroidOSInfo.getOperator(activity);//运营商
    // The real resolution is formatted as width*height, so a 1080 by 1920 screen gives
    // "1080*1920".
    Point realPoi = ScreenUtils.getRealResolution(activity);
    String resolution = realPoi.x + "*" + realPoi.y;//分辨率
    String packageName = activity.getPackageName();//包名
    String machine = AndroidOSInfo.getSystemModel();//手机型号
    String system = AndroidOSInfo.getAndroidVersion();//系统版本
    // Milliseconds here, while the request methods take their time from Time.unixTime.
    String timestamp = String.valueOf(System.currentTimeMillis());//时间戳
    String platform = SDKManager.getInstance().getDeviceId();
    String imei = AndroidOSInfo.getAndroidId(activity);
  }

  @Override
  public void getQuickSignUpInfo(final ICallback callback) {

    // Asks the server to generate a user name and password, signed with the SDK app key and
    // channel.
    String jh_app_id = SDKManager.getInstance().getAppKey();
    String jh_channel = SDKManager.getInstance().getChannelId();
    String time = Time.unixTime();

    // Built as a JSONObject rather than the HashMap that signUp uses; if any put fails the method
    // returns early and the callback is never called.
    JSONObject extra = new JSONObject();
    try {
      extra.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());//SDK 版本
      extra.put("android_version", SDKManager.getInstance().getAndroidVersion());
      extra.put("device_id", SDKManager.getInstance().getDeviceId());
      extra.put("device_name", SDKManager.getInstance().getDeviceName());//设备平台
      extra.put("imei", SDKManager.getInstance().getIMEI());
      extra.put("ip_addr", SDKManager.getInstance().getLocalIpAddress());
      extra.put("os", "Android");
      extra.put("jh_channel", SDKManager.getInstance().getChannelId());
      extra.put("sdk_version", SDKManager.getInstance().getSdkVersion());
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }
    // One string is used for both the digest and the post, so the two cannot drift apart.
    String extra_data = extra.toString();


    String message = null;
    try {

      // The same layout as signUp minus password and user_name: extra_data, jh_app_id, jh_channel,
      // jh_sign, time, with only the salt left unencoded.
      message = "extra_data" + "=" + URLEncoder.encode(extra_data, "UTF-8") + "&"
              + "jh_app_id" + "=" + URLEncoder.encode(jh_app_id, "UTF-8") + "&"
              + "jh_channel" + "=" + URLEncoder.encode(jh_channel, "UTF-8") + "&"
              + PARAMS.SALT + "=" + "YOUR_JH_SIGN_SALT" + "&"
              + PARAMS.TIME + "=" + URLEncoder.encode(time, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }


    String sign = Cryptography.md5(message);


    Log.d("" + Constants.URL.GET_QUICK_SIGN_UP_INFO);
    JSONObject param = new JSONObject();
    try {
      param.put("jh_app_id", jh_app_id);
      param.put("jh_channel", jh_channel);
      param.put("extra_data", extra_data);
      param.put(PARAMS.TIME, time);
      param.put(PARAMS.SIGN, sign);
    } catch (JSONException e) {
      e.printStackTrace();
    }


    // The salt is left out of the posted params, as in the other signed requests.
    OkHttpUtils.post()
            .url(Constants.URL.GET_QUICK_SIGN_UP_INFO)
            .addParams("jh_app_id", jh_app_id)
            .addParams("jh_channel", jh_channel)
            .addParams("extra_data", extra_data)
            .addParams(PARAMS.TIME, time)
            .addParams(PARAMS.SIGN, sign)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                Log.d(TAG + " sign up request fail. \n\nerror: " + e);
                JSONObject obj = new JSONObject();
                try {
                  obj.put("msg", "网络异常");
                } catch (JSONException e1) {
                  e1.printStackTrace();
                }
                // Network failure reuses the SIGN_UP_FAIL code but, unlike signUp, carries a
                // "msg".
                callback.onFinished(Constants.User.SIGN_UP_FAIL, obj);
              }

              @Override
              public void onResponse(String response, int id) {
                Log.d(TAG + " server response received");
                try {
                  JSONObject json = new JSONObject(response);
                  int ret = json.optInt("ret", 0);
                  if (ret == Constants.Server.CODE_OK) {
                    String content = json.getString("content");
                    // "content" is expected as name|password, with the pipe escaped because split
                    // takes a regex; "g1|pw" gives ["g1","pw"], a body without a pipe makes
                    // array[1] throw into the catch, and a password containing a pipe is cut at
                    // that pipe.
                    String[] array = content.split("\\|");
                    String userName = array[0];
                    String password = array[1];
                    JSONObject param = new JSONObject();
                    param.put("user_name", userName);
                    param.put("password", password);

                    Log.i(TAG + " user_name: " + userName);
                    // The generated credentials are returned but not stored on this instance.
                    callback.onFinished(Constants.User.SIGN_UP_SUCCESS, param);
                  } else {
                    JSONObject params = new JSONObject();
                    params.put("msg", json.optString("msg", "木有加载粗来"));
                    callback.onFinished(Constants.User.SIGN_UP_FAIL, params);
                  }
                } catch (Exception e) {
                  Log.d(TAG + " sign up parse server json data exception, error=" + e.getMessage());
                  e.printStackTrace();
                  JSONObject obj = new JSONObject();
                  try {
                    // The exception message may be null, and org.json's put with a null value
                    // stores nothing, so the caller can get an empty object.
                    obj.put("msg", e.getMessage());
                  } catch (JSONException e1) {
                    e1.printStackTrace();
                  }
                  callback.onFinished(Constants.User.SIGN_UP_FAIL, obj);
                }

              }
            });
  }

  @Override
  public void quitSignUp(ICallback callback) {

  }


  @Override
  public void requestSMSCode(final String telNumber, String type, final ICallback callback) {


    String time = Time.unixTime();
    // A literal app id is used instead of the SDK app key, and no channel is sent; the validate,
    // reset and bind methods do the same.
    String appid = "999";
    String message = null;
    try {
      // Digest input is jh_app_id, tel_num, type, jh_sign, time, and only the app id is
      // URL-encoded, so a phone number or type with reserved characters enters the digest raw.
      message = "jh_app_id" + "=" + URLEncoder.encode(appid, "UTF-8") + "&" + PARAMS.TEL_NUM + "=" + telNumber + "&" + PARAMS.TYPE + "=" + type + "&" + PARAMS.SALT + "=" + "YOUR_JH_SIGN_SALT" + "&" + PARAMS.TIME + "=" + time;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String sign = Cryptography.md5(message);

    Log.i(TAG + " sign: " + sign);
    OkHttpUtils.post()
            .url(Constants.URL.SEND_CODE)
            .addParams("jh_app_id", appid)
            .addParams(PARAMS.TEL_NUM, telNumber)
            .addParams(PARAMS.TYPE, type)
            .addParams(PARAMS.TIME, time)
            .addParams(PARAMS.SIGN, sign)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                JSONObject obj = new JSONObject();
                try {
                  obj.put("msg", "网络出错");
                } catch (JSONException e1) {
                  e1.printStackTrace();
                }
                // Transport failures here use NET_WORK_REQUEST_FAIL, not an SMS-specific code.
                callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, obj);
              }

              @Override
              public void onResponse(String response, int id) {
                Log.i(TAG + " requestSMSCode, server response: " + response);

                try {
                  JSONObject json = new JSONObject(response);
                  int ret = json.optInt("ret", 0);
                  if (ret == Constants.Server.CODE_OK) {
                    JSONObject object = new JSONObject();
                    // The code comes from "content", and optString yields "" if that is missing,
                    // so success can carry an empty sms_code.
                    object.put("sms_code", json.optString("content"));
                    callback.onFinished(Constants.User.SEND_SMS_CODE_SUCCESS, object);
                  } else {
                    JSONObject object = new JSONObject();
                    object.put("msg", json.optString("msg", "木有拿到验证码~"));
                    callback.onFinished(Constants.User.SEND_SMS_CODE_FAIL, object);
                  }
                } catch (Exception e) {
                  JSONObject obj = new JSONObject();
                  try {
                    obj.put("msg", "未知错误");
                  } catch (JSONException e1) {
                    e1.printStackTrace();
                  }
                  // Parse errors report INTERNAL_ERROR with a fixed message, unlike login and
                  // sign-up, which keep their own fail codes.
                  callback.onFinished(Constants.INTERNAL_ERROR, obj);
                }
              }
            });
  }

  @Override
  public void validateSMSCode(String telNumber, String smsCode, final ICallback callback) {

    // Checks an SMS code for a phone number; the digest input starts with code, then jh_app_id,
    // tel_num, jh_sign, time.
    String time = Time.unixTime();
    String appid = "999";
    String message = null;
    try {
      // smsCode and telNumber enter the digest unencoded, while the app id and time are encoded.
      message = PARAMS.CODE + "=" + smsCode + "&" + "jh_app_id" + "=" + URLEncoder.encode(appid, "UTF-8") + "&" + PARAMS.TEL_NUM + "=" + telNumber + "&" + PARAMS.SALT + "=" + "YOUR_JH_SIGN_SALT" + "&" + PARAMS.TIME + "=" + URLEncoder.encode(time, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String sign = Cryptography.md5(message);

    Log.i(TAG + "sign: " + sign);
    OkHttpUtils.post()
            .url(Constants.URL.VALIDATE_SMS_CODE)
            .addParams("jh_app_id", appid)
            .addParams(PARAMS.CODE, smsCode)
            .addParams(PARAMS.TEL_NUM, telNumber)
            .addParams(PARAMS.TIME, time)
            .addParams(PARAMS.SIGN, sign)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                JSONObject obj = new JSONObject();
                try {
                  obj.put("msg", "网络错误");
                } catch (JSONException e1) {
                  e1.printStackTrace();
                }
                callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, obj);
              }

              @Override
              public void onResponse(String response, int id) {
                Log.i(TAG + "validateSMSCode, response: " + response);
                try {
                  JSONObject json = new JSONObject(response);
                  if (json.optInt("ret", 0) == Constants.Server.CODE_OK) {
                    // Success carries an empty object, so callers should test the result code
                    // rather than look for a "msg".
                    callback.onFinished(Constants.User.VALIDATE_SMS_CODE_SUCCESS, new JSONObject());
                  } else {
                    JSONObject obj = new JSONObject();
                    obj.put("msg", json.optString("msg", "验证码不对啊~"));
                    callback.onFinished(Constants.User.VALIDATE_SMS_CODE_FAIL, obj);
                  }
                } catch (Exception e) {
                  JSONObject obj = new JSONObject();
                  try {
                    obj.put("msg", e.getMessage());
                  } catch (JSONException e1) {
                    e1.printStackTrace();
                  }
                  // The exception text becomes "msg" and may be absent if that text is null.
                  callback.onFinished(Constants.INTERNAL_ERROR, obj);
                }
              }
            });
  }

  @Override
  public void resetPassword(String telNumber, String smsCode, String newPassword, final ICallback callback) {
    // Resets the password by phone number plus SMS code, with digest order code, jh_app_id,
    // tel_num, password, jh_sign, time.
    String time = Time.unixTime();
    String appid = "999";

    String message = null;
    try {
      message = PARAMS.CODE + "=" + smsCode + "&" + "jh_app_id" + "=" + URLEncoder.encode(appid, "UTF-8") + "&" + PARAMS.TEL_NUM + "=" + telNumber + "&" + "password" + "=" + newPassword
              + "&" + PARAMS.SALT + "=" + "YOUR_JH_SIGN_SALT" + "&" + PARAMS.TIME + "=" + URLEncoder.encode(time, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String sign = Cryptography.md5(message);

    Log.i(TAG + "sign: " + sign);
    // The new password is posted and signed exactly as given; generatePassword is not applied
    // here.
    OkHttpUtils.post()
            .url(Constants.URL.RESET_PWD)
            .addParams("jh_app_id", appid)
            .addParams(PARAMS.CODE, smsCode)
            .addParams("password", newPassword)
            .addParams(PARAMS.TEL_NUM, telNumber)
            .addParams(PARAMS.TIME, time)
            .addParams(PARAMS.SIGN, sign)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                JSONObject obj = new JSONObject();
                try {
                  obj.put("msg", "网络错误");
                } catch (JSONException e1) {
                  e1.printStackTrace();
                }
                callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, obj);
              }

              @Override
              public void onResponse(String response, int id) {
                Log.i(TAG + "resetPassword, response: " + response);
                try {
                  JSONObject json = new JSONObject(response);
                  // optInt without a default also yields 0 for a missing "ret", the same as the
                  // other handlers.
                  if (json.optInt("ret") == Constants.Server.CODE_OK) {
                    callback.onFinished(Constants.User.RESET_PASSWORD_SUCCESS, new JSONObject());
                  } else {
                    JSONObject obj = new JSONObject();
                    obj.put("msg", json.optString("msg", "重置密码粗错啦~"));
                    callback.onFinished(Constants.User.RESET_PASSWORD_FAIL, obj);
                  }
                } catch (Exception e) {
                  JSONObject obj = new JSONObject();
                  try {
                    obj.put("msg", e.getMessage());
                  } catch (JSONException e1) {
                    e1.printStackTrace();
                  }
                  callback.onFinished(Constants.INTERNAL_ERROR, obj);
                }
              }
            });
  }

  /**
   * Changes the password using the current one, posting to the same RESET_PWD URL as resetPassword
   * but with user_name, cur_password and new_password in place of the phone number and code.
   */
  public void unionResetPassword(String userName, String currentPassword, String newPassword, final ICallback callback) {
    String time = Time.unixTime();
    String appid = "999";

    String message = null;
    try {
      // Digest order is cur_password, jh_app_id, new_password, user_name, jh_sign, time.
      message = PARAMS.CURRENT_PASSWORD + "=" + currentPassword + "&" + "jh_app_id" + "=" + URLEncoder.encode(appid, "UTF-8") + "&" + PARAMS.NEW_PASSWORD + "=" + newPassword + "&" + PARAMS.USER_NAME + "=" + userName
              + "&" + PARAMS.SALT + "=" + "YOUR_JH_SIGN_SALT" + "&" + PARAMS.TIME + "=" + URLEncoder.encode(time, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String sign = Cryptography.md5(message);

    Log.i(TAG + "sign: " + sign);
    OkHttpUtils.post()
            .url(Constants.URL.RESET_PWD)
            .addParams("jh_app_id", appid)
            .addParams(PARAMS.USER_NAME, userName)
            .addParams(PARAMS.CURRENT_PASSWORD, currentPassword)
            .addParams(PARAMS.NEW_PASSWORD, newPassword)
            .addParams(PARAMS.TIME, time)
            .addParams(PARAMS.SIGN, sign)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, jsonData("网络错误"));
              }

              @Override
              public void onResponse(String response, int id) {
                Log.i(TAG + "unionResetPassword, response: " + response);
                try {
                  JSONObject json = new JSONObject(response);
                  if (json.optInt("ret") == Constants.Server.CODE_OK) {
                    // Both branches pass through jsonData, so the caller always gets a "msg",
                    // falling back to a fixed text when the server sends none.
                    callback.onFinished(Constants.User.RESET_PASSWORD_SUCCESS, jsonData(json.optString("msg", "修改密码成功")));
                  } else {
                    callback.onFinished(Constants.User.RESET_PASSWORD_FAIL, jsonData(json.optString("msg", "修改密码失败")));
                  }
                } catch (Exception e) {
                  // A null exception message becomes "msg":"" through jsonData.
                  callback.onFinished(Constants.INTERNAL_ERROR, jsonData(e.getMessage()));
                }
              }
            });
  }

  @Override
  public void bindTel(String userName, String telNumber, String smsCode, final ICallback callback) {
    String time = Time.unixTime();
    String appid = "999";

    String message = null;
    try {
      message = PARAMS.CODE + "=" + smsCode + "&" + "jh_app_id" + "=" + URLEncoder.encode(appid, "UTF-8") + "&" + PARAMS.TEL_NUM + "=" + telNumber + "&" + PARAMS.USER_NAME + "=" + userName
              + "&" + PARAMS.SALT + "=" + "YOUR_JH_SIGN_SALT" + "&" + PARAMS.TIME + "=" + URLEncoder.encode(time, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    String sign = Cryptography.md5(message);

    Log.i(TAG + "sign: " + sign);
    OkHttpUtils.post()
            .url(Constants.URL.BIND_TEL)
            .addParams("jh_app_id", appid)
            .addParams(PARAMS.CODE, smsCode)
            .addParams(PARAMS.TEL_NUM, telNumber)
            .addParams(PARAMS.USER_NAME, userName)
            .addParams(PARAMS.TIME, time)
            .addParams(PARAMS.SIGN, sign)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                callback.onFinished(Constants.User.NET_WORK_REQUEST_FAIL, jsonData("网络错误"));
              }

              @Override
              public void onResponse(String response, int id) {
                Log.i(TAG + "bindTel, response: " + response);
                try {
                  JSONObject json = new JSONObject(response);
                  if (json.optInt("ret") == Constants.Server.CODE_OK) {
                    // Success and failure both forward the server's "msg" when present.
                    callback.onFinished(Constants.User.BIND_TEL_SUCCESS, jsonData(json.optString("msg", "绑定手机成功")));
                  } else {
                    callback.onFinished(Constants.User.BIND_TEL_FAIL, jsonData(json.optString("msg", "绑定手机失败")));
                  }
                } catch (Exception e) {
                  callback.onFinished(Constants.INTERNAL_ERROR, jsonData(e.getMessage()));
                }
              }
            });
  }


  /**
   * Sends only user_name, with no time or sign, to an endpoint constant taken from COMMON_URL
   * instead of Constants.URL.
   */
  public void checkBoundPhone(String userName, final ICallback callback) {
    OkHttpUtils.post()
            .url(COMMON_URL.CHECK_BOUND_PHONE)
            .addParams(PARAMS.USER_NAME, userName)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                try {
                  JSONObject object = new JSONObject();
                  object.put("msg", "访问失败");
                  // Failure is reported with the raw code -1 rather than a named constant.
                  callback.onFinished(-1, object);
                } catch (JSONException e1) {
                  e1.printStackTrace();
                }
              }

              @Override
              public void onResponse(String response, int id) {
                Log.d("checkBoundPhone, response = " + response);

                try {
                  JSONObject json = new JSONObject(response);
                  // The value is thrown away, but getString still throws when "ret" is missing;
                  // the catch below only logs, so the callback is not called in that case.
                  json.getString("ret");
                  String msg = json.getString("msg");
                  // The outcome depends on an exact match of the Chinese "msg" text, not on "ret",
                  // so any change in server wording falls through to the last branch.
                  if (msg.equals("账号未绑定但刚注册")) {
                    callback.onFinished(Constants.User.NO_BIND_TEL, new JSONObject());
                  } else if (msg.equals("账号已绑定")) {
                    callback.onFinished(Constants.User.BINDED_TEL, new JSONObject());
                  } else {
                    JSONObject object = new JSONObject();
                    object.put("msg", msg);
                    // Any other message is reported with code 0 and the server text under "msg".
                    callback.onFinished(0, object);
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            });
  }

  /*
    generate encoded password.
    md5(rawpass+md5(rawpass))
     */
  public String generatePassword(String plaintext) {
    // The inner digest string is concatenated in whatever form Cryptography.md5 returns, so its
    // letter case changes the outer result; "abc" gives md5("abc" + md5("abc")).
    return Cryptography.md5(plaintext + Cryptography.md5(plaintext));
  }


  /**
   * These keys are shared by the digest strings and the posted params, so changing a value changes
   * both the wire name and every sign that uses it.
   */
  public static class PARAMS {

    public static final String CODE = "code";

    /**
     * Key of the salt entry that only appears inside digest inputs and is never posted.
     */
    public static final String SALT = "jh_sign";

    public static final String TYPE = "type";
    public static final String TYPE_BIND = "bind";
    public static final String TYPE_RESET = "reset";
    public static final String USER_NAME = "user_name";
    public static final String CURRENT_PASSWORD = "cur_password";
    public static final String NEW_PASSWORD = "new_password";
    public static final String TEL_NUM = "tel_num";
    public static final String TIME = "time";
    public static final String SIGN = "sign";


  }
}
