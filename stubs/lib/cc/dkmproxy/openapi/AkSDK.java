/* Stand-in for the DKM channel SDK (AkSDK): remembers the game's activity. */
package cc.dkmproxy.openapi;

import android.app.Activity;

public class AkSDK {
    private static final AkSDK INSTANCE = new AkSDK();
    private Activity activity;

    public static AkSDK getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
