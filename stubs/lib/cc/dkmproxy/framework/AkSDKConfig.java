/* Stand-in for the DKM channel SDK (AkSDK framework): holds the login statics the callers read. */
package cc.dkmproxy.framework;

import android.content.Context;
import android.util.Log;

public class AkSDKConfig {
    public static String sUid = "";
    public static String sNewUid = "";
    public static String sAccount = "";
    public static String sToken = "";
    public static String sUserName = "";

    private static final AkSDKConfig INSTANCE = new AkSDKConfig();

    public static AkSDKConfig getInstance() {
        return INSTANCE;
    }

    public void loadConfig(Context context) {
        Log.d("AkSDK", "loadConfig " + context.getPackageName());
    }
}
