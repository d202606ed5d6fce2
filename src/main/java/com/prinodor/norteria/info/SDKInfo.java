/*
 * Serves app configuration values from a stored Context through a lazily created singleton. init
 * must be called first; until then every string lookup returns null and isDebug returns false.
 * Each string getter reads its named meta-data entry through Utils.getMetaData on first use and
 * keeps the result, so later calls skip the lookup. isDebug reads its entry again every time.
 */
package com.prinodor.norteria.info;

import android.content.Context;

import com.prinodor.norteria.utils.Utils;

import java.lang.ref.WeakReference;

public class SDKInfo  {

    private SDKInfo() {
    }

    private static volatile SDKInfo INSTANCE = null;


    private String appKey;
    private String appSecret;

    private String jGameId;
    private String jGameSecret;
    private String jChannelId;
    private String sdkStatus;

    private Context mContext;

    /**
     * Double-checked locking: the volatile INSTANCE lets threads skip the lock once it is set, and
     * the second check inside the lock stops two threads from both creating an instance.
     */
    public static SDKInfo getInstance() {
        if (INSTANCE == null) {
            synchronized (SDKInfo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDKInfo();
                }
            }
        }

        return INSTANCE;
    }

    public void init(Context context) {
        // get() is called at once on the new WeakReference, so mContext stores the Context itself;
        // calling init again replaces it but keeps values already cached.
        mContext=new WeakReference<Context>(context).get();
    }

    /**
     * Fixed values, independent of init.
     */
    public String getSdkVersion() {
        return "1.0.0";
    }

    public String getChannelName() {
        return "prinodor";
    }

    public String getAppKey() {
        if (appKey != null) {
            return this.appKey;
        }

        // A null result from the meta-data lookup is not cached, so the lookup repeats on each
        // call until it returns a value; the other getters behave the same.
        if (mContext == null) {
            return null;
        } else {
            this.appKey = Utils.getMetaData(mContext, LWConstants.MetaData.YW_APPKEY);
            return this.appKey;
        }
    }

    public String getAppSecret() {
        if (appSecret != null) {
            return this.appSecret;
        }

        if (mContext == null) {
            return null;
        } else {
            this.appSecret = Utils.getMetaData(mContext, LWConstants.MetaData.APP_SECRECT);
            return this.appSecret;
        }
    }

    public boolean isDebug() {
        if (mContext == null) {
            return false;
        } else {
            String debug = Utils.getMetaData(mContext, LWConstants.MetaData.YW_DEBUG);
            // parseBoolean is true only for the text true in any letter case; a missing entry
            // gives null and so false.
            return Boolean.parseBoolean(debug);
        }
    }



    public String getSdkStatus() {
        if (this.sdkStatus != null) {
            return this.sdkStatus;
        }


        if (mContext == null) {
            return null;
        } else {
            sdkStatus=Utils.getMetaData(mContext, LWConstants.MetaData.SDK_STATUS);
            return sdkStatus;
        }
    }

    public String getJGameId() {
        if (this.jGameId != null) {
            return this.jGameId;
        }

        if (mContext == null) {
            return null;
        } else {
            this.jGameId = Utils.getMetaData(mContext, LWConstants.MetaData.XX_GAME_ID);
            return this.jGameId;
        }
    }

    public String getJGameSecret() {
        if (this.jGameSecret != null) {
            return this.jGameSecret;
        }

        if (mContext == null) {
            return null;
        } else {
            this.jGameSecret = Utils.getMetaData(mContext, LWConstants.MetaData.XX_GAME_SECRET);
            return this.jGameSecret;
        }
    }

    public String getJChannelId() {
        if (this.jChannelId != null) {
            return this.jChannelId;
        }

        if (mContext == null) {
            return null;
        } else {
            this.jChannelId = Utils.getMetaData(mContext, LWConstants.MetaData.J_CHANNEL_ID);
            return this.jChannelId;
        }
    }

}
