/*
 * Stand-in for the DKM channel SDK (sign-in and billing; its UI and servers are not rebuilt).
 * pay answers UNPAID: its pay screen "closes" on the main looper with callback(); it calls
 * callbackAfterPaySucc() first only when a test's own call to markPaid has set that order
 * (the game's cp bill) paid.
 */
package cc.dkmpsdk.dkm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cc.dkmproxy.framework.bean.AkPayParam;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DKMSDK {
    private static final String TAG = "DKMSDK";
    private static final DKMSDK INSTANCE = new DKMSDK();
    private static final Set<String> paid = new CopyOnWriteArraySet<>();

    public static DKMSDK getInstance() {
        return INSTANCE;
    }

    /** Sets an order (by the game's cp bill) paid; only a test calls this. */
    public static void markPaid(String cpBill) {
        paid.add(cpBill);
    }

    public void initChannelSDK() {
        Log.d(TAG, "initChannelSDK");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void pay(final AkPayParam param, final DKMCallback callback) {
        Log.d(TAG, "pay " + param.getCpBill() + " " + param.getProductName() + " " + param.getPrice());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid.remove(param.getCpBill())) {
                    callback.callbackAfterPaySucc();
                }
                callback.callback();
            }
        });
    }
}
