/*
 * Tracks battery percentage and phone signal for the Cocos2d-x activity and exposes them through
 * static getters. onCreate registers a battery receiver that fills powerRate and a phone-state
 * listener that fills signalStrength. onResume and onPause switch the listener on and off, and
 * onDestroy unregisters the receiver. getSignal reports 0 to 2 bars, from Wi-Fi RSSI when the
 * active network is Wi-Fi and otherwise from the cached GSM value. onCreate must run before
 * onResume or onPause, which use the manager and listener it creates.
 */
package com.lanvelor.userSdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MonitorPowerSignal {
	/**
	 * Raw GSM strength from the latest callback; it stays 0 until the first update arrives.
	 */
	public static int signalStrength = 0;

	/**
	 * Battery percentage from 0 to 100, or -1 when the broadcast lacks a usable level or scale.
	 */
	public static float powerRate = 0.0f;
	private static BroadcastReceiver batteryLevelRcvr;
	private static IntentFilter batteryLevelFilter;
	/**
	 * True while the battery receiver is registered, so it is never registered twice and only
	 * unregistered once.
	 */
	private static boolean regTag = false;
	private static TelephonyManager telephoneManager;
	private static PhoneStateListener phoneStateListener;
	
	public static void onCreate(Bundle savedInstanceState){
		monitorSignal();
		monitorPower();
	}
	public static void onStart(){
		
	}
	public static void onRestart(){
		
	}
	public static void onResume(){
		// Resubscribes the listener that onPause detached, so signalStrength updates again.
		telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	public static void onPause(){
		// LISTEN_NONE stops callbacks while paused, which leaves signalStrength at its last value.
		telephoneManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
	}
	public static void onStop(){
	}
	public static void onDestroy(){
		if(regTag){
			Activity ctx = Cocos2dxHelper.getActivity();
			ctx.unregisterReceiver(batteryLevelRcvr);
			regTag = false;
		}	

	}

	private static void monitorSignal(){
		Activity ctx = Cocos2dxHelper.getActivity();
		telephoneManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new PhoneStateListener(){
			@Override
			public void onSignalStrengthsChanged(SignalStrength signal) {
				super.onSignalStrengthsChanged(signal);
                signalStrength = signal.getGsmSignalStrength();
			}	
		};
		telephoneManager.listen(phoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    
	private static void monitorPower(){
		if(!regTag){
			Activity ctx = Cocos2dxHelper.getActivity();
			batteryLevelRcvr = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					int rawlevel = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale", -1);
					int level = -1;
					if (rawlevel >= 0 && scale > 0) {
						// Integer division truncates, so rawlevel 45 with scale 50 gives 90, and
						// rawlevel 7 with scale 9 gives 77.
						level = (rawlevel * 100) / scale;
					}
					powerRate = level;
				}
			};
			batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level is usually
			// delivered right after registration.
			ctx.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
			regTag = true;
		}
    }  
      
    private static boolean isWifi(){
	    Activity ctx = Cocos2dxHelper.getActivity();
	    ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

	    // A null active network, meaning no connection, counts as not Wi-Fi.
	    if(activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
	        return true;
		}

	    return false;
    }
	 
	//获取当前wifi信号强度
	private static int getWifiLevel() {
	    int signalLevel = 0;
	    Activity ctx = Cocos2dxHelper.getActivity(); 
	    WifiManager wifiManager = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    String bssid = wifiInfo.getBSSID();
	    // The BSSID is null when no access point is joined, and the level then stays 0.
	    if (bssid != null) {
	        // Three levels give 0 to 2, the same range as the GSM mapping below.
	        signalLevel = wifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3);
	        Log.d("jyjh", "-------------signalLevel: " + signalLevel);
	    }
	    return signalLevel;
	 }
	public static int getSignal(){
		int level;
		if(isWifi()){
			level = getWifiLevel();
			Log.d("jyjh", "-------------WifiLevel: " + level);
        }else{
			Log.d("jyjh", "-------------signalStrength: " + signalStrength);
        	// Maps the GSM value (0..31, or 99 when unknown) to three bars: 24 and up is 2, 12 to
        	// 23 is 1, below 12 and 99 are 0.
        	if(signalStrength == 99){
        		level = 0;
       		}else if(signalStrength >= 24){
       			level = 2;
       		}else if(signalStrength >= 12){
       			level = 1;
       		}else{
 				level = 0;
       		}
		}
		return level;
	}
      
	public static float getPower(){
	  // Returns -1 or 0 until a usable battery broadcast has been received.
	  return powerRate;
    }
}
