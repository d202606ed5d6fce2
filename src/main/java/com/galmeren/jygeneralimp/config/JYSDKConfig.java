/*
 * Holds process-wide SDK state in static fields (login flag, channel id, latest role snapshots)
 * and loads channel settings through a lazily created singleton. loadConfig first reads the
 * channel config file into PlatformConfig, then copies AK_CHANNEL_ID out of it. GameSdkLogic reads
 * isLogin and overwrites the role snapshots, and exit clears the login flag.
 */
package com.galmeren.jygeneralimp.config;

import android.content.Context;

import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.tools.FileUtil;
import com.galmeren.jygeneralimp.tools.JYLogUtil;
import com.galmeren.jygeneralimp.tools.StrUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 配置信息
 */
public class JYSDKConfig {

    public static final int PAYTYPECHANNEL =1;
    public static final int PAYTYPEAKPAY =2;
    public static final int PAYTYPEALL =3;

    /**
     * Channel id copied out of PlatformConfig by loadConfig; it stays the empty string until
     * loadConfig has run.
     */
    public static String AK_CHANNEL_ID="";

    /**
     * Read through GameSdkLogic.isLogin, which gates the resume hook in JYPluginLogic and the
     * floating button's click; exit sets it back to false.
     */
    public static boolean isLogin = false;
    public static boolean isInit = false;

    public static int IS_FLOAT_WIN = 0;

    public static String PARTNER_OUT = "0";

    /**
     * Before any role event these hold empty JYRoleParam objects rather than null. createRole,
     * enterGame and roleUpLevel in GameSdkLogic all replace onEnterRoleInfo, so it follows the
     * most recent of the three events, while the other two fields change only on their own event.
     */
    public static JYRoleParam onEnterRoleInfo = new JYRoleParam();
    public static JYRoleParam onCreateRoleInfo = new JYRoleParam();
    public static JYRoleParam onLevelUpRoleInfo = new JYRoleParam();

	private static JYSDKConfig instance;
	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static byte[] lock = new byte[0];

    private final String TAG= JYSDKConfig.class.getSimpleName();

	/**
	 * Name of the channel config file that loadChannelConfig reads through FileUtil.
	 */
	private final String ChannelFile = "dkmpsdk_Channel.json";
	
	
	private JYSDKConfig() {
    }


    /**
     * 单例模式返回JYSDKConfig实例
     * @return JYSDKConfig实例
     */
    public static JYSDKConfig getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new JYSDKConfig();
                }
            }
        }
        return instance;
    }
    
    
    private void loadChannelConfig(Context context){
    	
    	
    	// Two separate try blocks: a parse failure leaves jsonObj null, but the map step still
    	// runs. Any exception from either step is logged and swallowed, so loadConfig never throws
    	// from here; if the map step fails, setMap is not called and PlatformConfig is not
    	// updated.
    	String strCfg = FileUtil.readFileToString(context, ChannelFile);
    	JSONObject jsonObj = null;
    	try {
			jsonObj = new JSONObject(strCfg);
            JYLogUtil.d(TAG, "loadChannelConfig: json result : jsonObj="+jsonObj.toString());

		} catch (Exception e) {
            JYLogUtil.d(TAG, "loadChannelConfig: 解析配置文件数据出错，catch it");
			e.printStackTrace();
		}
    	
    	Map<String, String> mapSdkCfg = null;
    	try{
    		mapSdkCfg = StrUtil.jsonToMap(jsonObj);
    	    PlatformConfig.getInstance().setMap(mapSdkCfg);

    	} catch (Exception e) {
            JYLogUtil.d(TAG, "loadChannelConfig: 设置渠道参数失败");
    		e.printStackTrace();
    	}
    }

    /**
     * 读取配置信息
     * @param context 上下文
     */
    public void loadConfig(Context context){
    	// Must run before the getData call below, because it fills the PlatformConfig map that
    	// AK_CHANNEL_ID is read from; "0" is passed along with the key.
    	loadChannelConfig(context);
    	
    	AK_CHANNEL_ID = PlatformConfig.getInstance().getData("AK_CHANNEL_ID","0");
    }

    public void exit(){

        // Only the login flag is cleared; the channel id and role snapshots keep their values.
        isLogin = false;
    }
	
	
}
