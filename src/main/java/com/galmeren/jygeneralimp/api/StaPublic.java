/*
 * Statistics fan-out: it implements IStatistics itself and repeats each call on every statistics
 * plugin loaded by initWithKeyAndChannelId, in the order LoadConfig.JY_STA_GLOBAL_STATISTIC lists
 * them. Until that method runs the list is empty, so every other call does nothing. The staPlugin
 * field is reused as the loop variable by all methods, so after any call it refers to the last
 * plugin visited. The four login and register event methods send plugins a JSON string carrying
 * one of the static timestamps in place of their own argument.
 */
package com.galmeren.jygeneralimp.api;

import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.LoadConfig;
import com.galmeren.jygeneralimp.tools.JYFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 统计SDK公共类
 */
public class StaPublic implements IStatistics {

    /**
     * Raw list of IStatistics plugins, filled only by initWithKeyAndChannelId and only with
     * non-null results.
     */
    ArrayList StaList = new ArrayList();

    /**
     * Shared cursor that each loop below writes; nothing reads it between calls.
     */
    IStatistics staPlugin = null;

    private static volatile StaPublic staPublic = null;

    /**
     * Timestamps sent under "timestamp" by the login and register event methods; each is -1 until
     * assigned.
     */
    public static long initTime=-1;
    public static long logintime=-1;
    public static long loginBtntime=-1;
    public static long regtime=-1;
    public static long regBtntime=-1;

    private StaPublic() {

    }

    /**
     * 单例
     */
    public static StaPublic getInstance() {
        if (staPublic == null) {
            synchronized (StaPublic.class) {
                if (staPublic == null) {
                    staPublic = new StaPublic();
                }
            }
        }
        return staPublic;
    }

    /**
     * Does nothing: plugins are created only in initWithKeyAndChannelId.
     */
    @Override
    public void initOnApplication(Context act) {
    }

   /**
     * 按配置加载并初始化各统计插件（以"|"分隔）
     */
    @Override
    public void initWithKeyAndChannelId(Context act, String key, String channel) {
        // Cleared first so that a repeated init, which JYGLogicImp.init triggers on every call,
        // rebuilds the list instead of duplicating plugins.
        StaList.clear();
        // split takes a regex, so the pipe is escaped. "A|B" gives ["A", "B"], and trailing empty
        // pieces, as in "A|B|", are dropped.
        String[] sta = LoadConfig.JY_STA_GLOBAL_STATISTIC.split("\\|");
        for (int i = 0; i < sta.length; i++) {
            // Each name goes to the factory. Names that yield null are skipped, and every added
            // plugin is initialised with the same key and channel.
            staPlugin = (IStatistics) JYFactory.newPluginNoParam(sta[i]);
            if (staPlugin != null) {
                StaList.add(staPlugin);
                staPlugin.initWithKeyAndChannelId(act, key, channel);
            }
        }
    }

    /**
     * 函数功能 注册成功统计
     */
    @Override
    public void setRegisterWithAccountID(String userId) {
        // Calls the plugins one after another in load order; an exception thrown by one stops the
        // rest from being called.
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.setRegisterWithAccountID(userId);
            }
        }
    }

    /**
     * 函数功能 登录成功统计
     */
    @Override
    public void setLoginSuccessBusiness(String userId) {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.setLoginSuccessBusiness(userId);
            }
        }
    }


    /**函数功能 支付开始统计
     */
    @Override
    public void setPaymentStart(String orderId, String channel, String currencyAmount, float price) {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.setPaymentStart(orderId, channel, currencyAmount, price);
            }
        }
    }

    /**
     * 函数功能  支付成功统计
     */
    @Override
    public void setPayment(String orderId, String channel, String currencyAmount, float price) {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.setPayment(orderId, channel, currencyAmount, price);
            }
        }
    }

    /**
     * 函数功能  角色事件统计
     */
    @Override
    public void setGameEvent(JYRoleParam param, String eventName) {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.setGameEvent(param, eventName);
            }
        }
    }

    @Override
    public void setEvent(String eventName) {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.setEvent(eventName);
            }
        }
    }

    /**
     * 函数功能 游戏侧支付开始统计
     */
    @Override
    public void setGamePaymentStart(JYRoleParam param, JYPayParam payParam, String transactionId, String transactionType, String iapId, float iapAmount, float totalPaymentAmount, String itemId, int itemCount) {
        // All nine values pass through unchanged to each plugin.
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.setGamePaymentStart(param, payParam, transactionId, transactionType, iapId, iapAmount, totalPaymentAmount, itemId, itemCount);
            }
        }
    }

    /**
     * 函数功能 游戏侧支付成功统计
     */
    @Override
    public void setGamePayment(JYRoleParam param, JYPayParam payParam, String transactionId, String transactionType, String iapId, float iapAmount, float totalPaymentAmount, String itemId, int itemCount) {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.setGamePayment(param, payParam, transactionId, transactionType, iapId, iapAmount, totalPaymentAmount, itemId, itemCount);
            }
        }
    }


    @Override
    public void exitSdk() {
        // Plugins stay in the list after exitSdk, so later calls still reach them.
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.exitSdk();
            }
        }
    }

    @Override
    public void onResume() {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onStop();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reached from JYGLogicImp.onCreate; nothing is forwarded if init has not yet filled the
        // list.
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onStart() {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onDestroy();
            }
        }
    }

    @Override
    public void onRestart() {
        Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onRestart();
            }
        }
    }

	@Override
	public void onLoginInter(String info) {
		// Built once per call and shared by all plugins. With logintime still -1, the string sent
		// is {"timestamp":-1}.
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("timestamp", logintime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onLoginInter(jsObj.toString());
            }
        }
	}

	@Override
	public void onLoginBtn(String info) {
		// Same shape as onLoginInter, but uses loginBtntime.
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("timestamp", loginBtntime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onLoginBtn(jsObj.toString());
            }
        }
	}

	@Override
	public void onRegisterInter(String info) {
		// Same shape as onLoginInter, but uses regtime.
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("timestamp", regtime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onRegisterInter(jsObj.toString());
            }
        }
	}

	@Override
	public void onRegisterBtn(String info) {
		// Uses regBtntime, and every plugin receives the same string.
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("timestamp", regBtntime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Iterator iter = StaList.iterator();
        while (iter.hasNext()) {
            staPlugin = (IStatistics) iter.next();
            if (staPlugin != null) {
                staPlugin.onRegisterBtn(jsObj.toString());
            }
        }
	}

}
