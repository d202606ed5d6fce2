/*
 * Singleton that starts the union SDK for a game Activity and then hands out app, channel and
 * device details to the rest of the SDK. init runs once per process. It stores the Activity in a
 * static field and sets up SdkInfo, DeviceInfo and the database. It then starts asynchronous
 * requests for pay-library settings, third-party SDK status and the exit notice, and posts a
 * signed request whose response rewrites the shared COMMON_URL endpoints before the caller's
 * callback fires. Most getters read the static context, sdkInfo or deviceInfo, so they expect init
 * to have run first.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.walle.WalleChannelReader;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.api.Constants;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ISDKManager;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.brivovex.sdk.union.plugin.DaLanSDKPlugin;
import com.brivovex.sdk.union.plugin.GalmeRenCpsPlugin;
import com.brivovex.sdk.union.ui.BulletinFragment;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements ISDKManager, IUnionSDK {

    private static final String SDK_VERSION = "3.7.1";
    /**
     * Set by init and read by the getters; deviceInfo-backed getters such as getDeviceId need init
     * to have run first.
     */
    private static SdkInfo sdkInfo;
    private static SDKManager ourInstance = new SDKManager();
    private static DeviceInfo deviceInfo;
    /**
     * Channel name cached by getChannelId; once it holds a non-empty value, later calls return it
     * without reading the APK again.
     */
    private String market;
    /**
     * Also serves as the init guard: a non-null value means init already ran, and nothing shown
     * clears it, so a later init call only logs.
     */
    private static Activity context;

    public static SDKManager getInstance() {
        return ourInstance;
    }

    private SDKManager() {
    }


    /**
     * Runs setup on the first call only; a repeated call logs and does not invoke its callback.
     * The callback, if non-null, gets INIT_OK once the interface request ends, whether it
     * succeeded, failed or returned unparsable data.
     */
    @Override
    public void init(Activity context, ICallback callback) {
        if (SDKManager.context == null) {
            Log.i("union sdk init");
            Log.i("version: " + getSdkVersion());
            SDKManager.context = context;
            sdkInfo = SdkInfo.getInstance();
            sdkInfo.initSdk(context);

            // The SdkInfo and DeviceInfo singletons must be ready here, because infoUpload and the
            // getters below read them.
            deviceInfo = DeviceInfo.getInstance(context);
            DBOpenHelper db = new DBOpenHelper(context);
            db.getWritableDatabase();
            initPayway();
            infoUpload();
            DaLanSDKPlugin.getInstance().init(context);
            GalmeRenCpsPlugin.getInstance().init();
            int ysdk_status = sdkInfo.getYsdkStatus(context);
            // Returns the value saved by an earlier run (true when none is stored yet); the
            // request it starts only changes the preference for a later launch.
            boolean thirdSdkOpen = getSdkStatus(context);
            String act = "";
            // The exit notice is requested during init, before any login, so the user id sent is
            // empty.
            getExitNotice(context, act);

            if (thirdSdkOpen) {
                // A status of 2 takes the YYB path, which uses UnionSDK's init Activity and its
                // Intent rather than the passed Activity; any other status calls gameInit with the
                // passed Activity.
                if (ysdk_status == 2) {
                    ThirdPartySDKImpl.getInstance().setYYBSDK(true);
                    ThirdPartySDKImpl.getInstance().onCreate(UnionSDK.getInstance().getInitContext());
                    ThirdPartySDKImpl.getInstance().handleIntent(UnionSDK.getInstance().getInitContext().getIntent());
                } else {
                    ThirdPartySDKImpl.getInstance().gameInit(context);
                }
            }

            String appkey = getAppKey();
            String secret = sdkInfo.getJhSign();
            String timestamp = Time.unixTime();
            String version = getSdkVersion();
            // The signature is the MD5 hex of the four strings joined in this order. For example,
            // secret "s", appkey "a", version "3.7.1" and timestamp "t" give
            // md5("sa3.7.13.7.1t")... concretely md5("sa3.7.1t").
            String summary = secret + appkey + version + timestamp;
            String verify = Cryptography.md5(summary);
            // Shows a warning toast when the interface URL contains the pre-release host or a
            // 192.168. LAN address; otherwise nothing is shown.
            if(COMMON_URL.URL_INTERFACE.contains("pre-api.example")){
                Toast.makeText(context, "现在使用的是预发接口", Toast.LENGTH_LONG).show();
            }else if (COMMON_URL.URL_INTERFACE.contains("192.168.")){
                Toast.makeText(context, "现在使用的是测试接口", Toast.LENGTH_LONG).show();
            }
            OkHttpUtils.post()
                    .url(COMMON_URL.URL_INTERFACE)
                    .addParams("jh_app_id", appkey)
                    .addParams("sdk_version", version)
                    .addParams("time_stamp", timestamp)
                    .addParams("is_native", "1")//是否原生接口，1代表原生接口
                    .addParams("sign", verify)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure still reports INIT_OK, so the game carries on with
                            // whatever COMMON_URL values were already set.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFinished(Constants.Init.INIT_OK, new JSONObject());
                                BulletinFragment.getBulletinUrl(context);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getInt("ret") == Constants.Server.CODE_OK) {
                                    // All six getString calls run before any assignment, so one
                                    // missing key throws JSONException and leaves every URL
                                    // unchanged rather than only some of them.
                                    JSONObject content = object.getJSONObject("content");
                                    String giftUrl = content.getString("gift_url");
                                    String loginUrl = content.getString("login_url");
                                    String newGameUrl = content.getString("new_game_url");
                                    String paymentUrl = content.getString("payment_url");
                                    String personalUrl = content.getString("personal_url");
                                    String customer_url = content.getString("customer_url");
                                    COMMON_URL.URL_LOGIN = loginUrl;
                                    COMMON_URL.URL_PAY = paymentUrl;
                                    COMMON_URL.URL_GIFT = giftUrl;
                                    COMMON_URL.URL_NEWGAME = newGameUrl;
                                    COMMON_URL.URL_USER_CNTER = personalUrl;
                                    COMMON_URL.URL_CUSTOMER = customer_url;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This sits outside the try, so a non-OK ret or a parse error still
                            // finishes init.
                            if (callback != null) {
                                callback.onFinished(Constants.Init.INIT_OK, new JSONObject());
                                BulletinFragment.getBulletinUrl(context);
                            }
                        }
                    });

        } else {
            Log.d("SDKManager init 不重复初始化");
        }
    }

    /**
     * 获取第三方sdk状态
     */
    public boolean getSdkStatus(Context context) {
        // Reads and writes the "userinfo" preference file through BasePreference. The response
        // handler keeps this same instance to store its results.
        final BasePreference sp = new BasePreference(context);
        // Read before the request is sent, so the returned value never reflects this call's
        // response.
        boolean thirdSdkStatus = sp.getBoolean("third_sdk_status", true);
        OkHttpUtils.get()
                .url(COMMON_URL.THIRD_SDK_STATUS + "/" + getAppKey(context))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("ret") == Constants.Server.CODE_OK) {
                                JSONObject content = object.getJSONObject("content");
                                String os = content.getString("os");
                                // Responses for any other os are ignored, and screen_bangs is then
                                // left as stored.
                                if ("android".equals(os)){
                                    boolean is_day = content.optBoolean("use_ysdk_day_status");
                                    // In daily mode, only a response that arrives while
                                    // is_ysdk_day_status is still true updates third_sdk_status;
                                    // that flag is then set to false, and nothing shown sets it
                                    // back.
                                    if (is_day){
                                        boolean is_ysdk_day_status = sp.getBoolean("is_ysdk_day_status", true);
                                        if (is_ysdk_day_status){//当天的第一次
                                            int sdk_status = content.optInt("ysdk_day_status");
                                            sp.setBoolean("is_ysdk_day_status", false);
                                            // The status maps to open only when it is 0: for
                                            // example, 0 stores true and 1 stores false. optInt
                                            // yields 0 when the daily key is absent, which stores
                                            // true.
                                            sp.setBoolean("third_sdk_status", sdk_status == 0);//0正常
                                        }
                                    }else {
                                        int sdk_status = content.getInt("ysdk_status");
                                        sp.setBoolean("third_sdk_status", sdk_status == 0);//0正常
                                    }
                                    // optInt stores 0 when the server omits screen_bangs.
                                    int screen_bangs = content.optInt("screen_bangs");
                                    sp.setInt("screen_bangs", screen_bangs);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        return thirdSdkStatus;
    }

    /**
     * Shared by getExitNotice and infoUpload; each reassigns it to the NorteriaConfig file before
     * use.
     */
    private SharedPreferences sp;
    /**
     * 获取退出公告
     */
    public void getExitNotice(Context context, String user_id){
        // Uses the "NorteriaConfig" file, which is separate from BasePreference's "userinfo" file.
        sp = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // The editor is taken when the request starts. The response writes all three exit keys
        // through it with a single apply, even when values are empty.
        final SharedPreferences.Editor editor = sp.edit();
        OkHttpUtils.post()
                .url(COMMON_URL.EXIT_NOTICE)
                .addParams("appkey", getAppKey())
                .addParams("user_id", user_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("ret") == Constants.Server.CODE_OK) {
                                JSONObject content = object.getJSONObject("content");
                                editor.putString("exit_account", content.optString("exit_account"));
                                editor.putString("exit_explain", content.optString("exit_explain"));
                                editor.putString("exit_image", content.optString("exit_image"));
                                editor.apply();
                                // optString returns an empty string for a missing exit_image: no download then.
                                if (!TextUtils.isEmpty(content.optString("exit_image"))) {
                                    // The image is fetched only after the text fields are stored,
                                    // so readers may see the new exit_image URL before the file on
                                    // disk is replaced.
                                    getExitImage(content.optString("exit_image"), context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Downloads the bitmap asynchronously and hands it to saveImg. A failed download is only
     * logged, and any previously saved image stays in place.
     */
    private void getExitImage(String imageUrl, final Context context){
        OkHttpUtils
                .get()//
                .url(imageUrl)//
                .build()//
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        saveImg(bitmap, context);
                    }
                });
    }

    //保存退出公告图片
    private String saveImg(Bitmap bitmap, Context context){
        // Returns the absolute path of the written file, or null if creating the directory,
        // opening or writing the file threw.
        String picImgPath = null;
        try {
            String pathFile = context.getFilesDir().getAbsolutePath();
            String path = pathFile + "/exitImage/";
            File _dir = new File(path);
            if (!_dir.exists()) {
                _dir.mkdirs();
            }
            // The name is fixed, so each successful download overwrites the previous exit image
            // under files/exitImage/.
            String name = "exitImage.png";
            File mFile = new File(path+name);
            FileOutputStream fos = new FileOutputStream(mFile);
            // The file is named .png but the data is JPEG-compressed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            picImgPath = mFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picImgPath;
    }

    private void infoUpload() {
        sp = context.getSharedPreferences("NorteriaConfig", context.MODE_PRIVATE);
        String appId = sdkInfo.getAppKey();
        String channelId = getChannelId();
        String imei = AndroidOSInfo.getIMEI(context);
        String ip = IntenetUtil.getLocalIpAddress();
        String isTab = String.valueOf(AndroidOSInfo.isPad(context));
        String mac = getMACAddress();
        String network = IntenetUtil.getNetwork(context);
        String operators = AndroidOSInfo.getOperator(context);
        Point resPoi = ScreenUtils.getRealResolution(context);
        String resolution = resPoi.x + "*" + resPoi.y;
        String pkg = context.getPackageName();
        String model = AndroidOSInfo.getSystemModel();
        String systemVersion = AndroidOSInfo.getAndroidVersion();
        String uuid = String.valueOf(System.currentTimeMillis());
        String lastUser = sp.getString("last_user", "");
        String deviceUUID = getDeviceId();
        String android_id = AndroidOSInfo.getAndroidId(context);
    }

    /**
     * Posts the app key and game version. For each entry in thirdLibs, libs 1 turns on the TT
     * settings in ThirdSdkInfo, and other values are skipped.
     */
    private void initPayway() {
        OkHttpUtils.post()
                .url(COMMON_URL.SHOW_STATUS)
                .addParams("jh_app_id", getAppKey())
                .addParams("game_version", ApkInfo.getApkVersion(context))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Log.e("error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("wxpay invoke:" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt treats a missing ret as 0 instead of throwing, unlike the
                            // getInt checks in the other handlers.
                            if (object.optInt("ret") == Constants.Server.CODE_OK) {
                                JSONObject content = object.getJSONObject("content");
                                JSONArray thirdLibs = content.getJSONArray("thirdLibs");
                                for (int i = 0; i < thirdLibs.length(); i++) {
                                    JSONObject payInfo = thirdLibs.getJSONObject(i);
                                    int libs = payInfo.getInt("libs");
                                    switch (libs) {
                                        case 1://头条
                                            ThirdSdkInfo.TTinfo.setTT(true);
                                            // A missing or malformed price_scope is swallowed
                                            // here: setRule is skipped, but setTT has already run
                                            // and setInit still runs.
                                            try {
                                                JSONObject jsonObject = new JSONObject(payInfo.optString("price_scope"));
                                                ThirdSdkInfo.TTinfo.setRule(jsonObject);
                                            } catch (Exception e) {
                                            }
                                            // Missing fields fall back to 0 and an empty string
                                            // rather than aborting the loop.
                                            int sdk_unique_id = payInfo.optInt("sdk_unique_id");
                                            String bundle_name = payInfo.optString("bundle_name");
                                            ThirdSdkInfo.TTinfo.setInit(sdk_unique_id, bundle_name);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    public String getAppKey(Context context) {
        return SdkInfo.getInstance().getAppKey(context);
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }

    /**
     * Tries the Walle channel block first, then ChannelUtils, then falls back to "debug". A Walle
     * exception is logged and handled like an empty result, so the next source is still tried. It
     * relies on the static context set by init.
     */
    @Override
    public String getChannelId() {
        try {
            if (TextUtils.isEmpty(market)) {
                market = WalleChannelReader.getChannel(context.getApplicationContext(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(market)) {
            market = ChannelUtils.getChannel(context, "");
        }
        if (TextUtils.isEmpty(market)) {
            market = "debug";
        }
        return market;
    }

    public int getToutiaoAid() {
        return SdkInfo.getInstance().getToutiaoAid();
    }

    public String getToutiaoName() {
        return SdkInfo.getInstance().getToutiaoName();
    }

    /**
     * Looks up an extra key/value entry from the Walle channel info written into the APK, using
     * the Activity stored by init.
     */
    public String getExtraInfo(String key) {
        return WalleChannelReader.get(context, key);
    }

    public String getDeviceId() {
        return deviceInfo.getDeviceUUID();
    }

    public String getIMEI() {
        return deviceInfo.getIMEI();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return DeviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        return String.valueOf(AndroidOSInfo.getAndroidSDKInt());
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    private static String TAG = "YOUYUN";
    private static String TIME = "time";
    private static String APP_ID = "app_id";
    private static String REYUN_SIGN = "sign";

    /**
     * Static and independent of init, so it can be called before the SDK is set up.
     */
    public static boolean isDebugEnble(Context context) {
        return SdkInfo.isDebugEnable(context);
    }

    /**
     * Sends the role data for the user currently held by UserManager. iCallback is called without
     * a null check, so it must be supplied.
     */
    public void updateRoleInfo(HashMap<String, Object> map, final ICallback iCallback) {
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        OkHttpUtils.post()
                .url(COMMON_URL.ROLE_UPDATE)
                .addParams("user_id", userInfo.getUid())
                .addParams("appkey", getAppKey())
                .addParams("server_id", String.valueOf(map.get("server_id")))
                .addParams("server_name", String.valueOf(map.get("server_name")))
                .addParams("role_id", String.valueOf(map.get("role_id")))
                .addParams("role_name", String.valueOf(map.get("role_name")))
                .addParams("role_level", String.valueOf(map.get("level")))
                .addParams("guild", String.valueOf(map.get("guild")))
                .addParams("money", String.valueOf(map.get("money")))
                .addParams("access_token", userInfo.getAccessToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("msg", e.getMessage());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Network failures report UPDATE_ROLEDATA_ERROR with the exception message
                        // under "msg".
                        iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_ERROR, jsonObject);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ret = jsonObject.optInt("ret");
                            // Success and failure both pass the whole parsed response object to
                            // the callback; only the code differs.
                            if (ret == Constants.Server.CODE_OK) {
                                iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_SUCCESS, jsonObject);
                            } else {
                                iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_FAIL, jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("msg", e.getMessage());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // An unparsable response is reported with the same ERROR code as a
                            // network failure.
                            iCallback.onFinished(Constants.RoleData.UPDATE_ROLEDATA_ERROR, jsonObject);
                        }
                    }
                });
    }
}
