/*
 * Abstract base that each channel implementation extends; ProjectManager finds the subclass by key
 * and gets it through that subclass's static getInstance. It implements LWLifeCycleInterface
 * without defining those methods, so a concrete subclass must supply every lifecycle hook as well
 * as the abstract account, payment, reporting and exit operations. The float-view, role-switching
 * and extendFunction methods have empty bodies, so a subclass that does not override them does
 * nothing when they are called.
 */
package com.prinodor.baselibrary.project;

import android.app.Activity;
import android.app.Application;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.interfaces.LWLifeCycleInterface;

import java.util.HashMap;

/**
 * 游玩各渠道工程接口
 */
public abstract class Project implements LWLifeCycleInterface {

	//得到游戏渠道名字
	public abstract String getProjectName();
	//得到游戏渠道ID
	public abstract String getProjectID();

	public abstract String getChannelID();

	public abstract String getChannelName();

	public abstract  void initApplication(Application application);

	public abstract void init(Activity activity, LWCallBackListener listener);
	
	public abstract void login(Activity activity, HashMap<String, Object> params);

	public abstract void setAccountCallBackLister(Activity activity, LWCallBackListener listener);

	public abstract void switchAccount(Activity activity);
	
	public abstract void logout(Activity activity);

	public abstract void reportData(Activity activity,HashMap<String, String> reportParam);

	public abstract void pay(Activity activity, HashMap<String, Object> params, LWCallBackListener listener);

	public abstract void exit(Activity activity);
	
	public void showFloatView(Activity activity){};
	public void dismissFloatView(Activity activity){};

	public void switchRoles(Activity activity){};

	/**
	 * Catch-all hook: function selects the operation and params carries its input; the base
	 * version ignores both and never calls listener.
	 */
	public void  extendFunction (Activity activity, int function, Object params, LWCallBackListener listener){};

	public abstract void initUserInfo(String authorizeCode, String userId, String userName);

	public abstract void startSplashFragment(Activity activity, boolean isShow);
}
