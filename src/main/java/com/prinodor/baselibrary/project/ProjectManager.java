/*
 * Maps a channel key to an implementation class name and creates that class's instance by
 * reflection. A lazily created singleton fills the map in its constructor. getProject then loads
 * the named class, calls its static no-argument getInstance and casts the result to Project. An
 * unknown key, a null key or any reflection failure gives null rather than an exception.
 */
package com.prinodor.baselibrary.project;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 渠道工厂，主要作用实现了对渠道实现类的调用
 */
public class ProjectManager {

	private final String TAG = this.getClass().getSimpleName();

	private static volatile ProjectManager INSTANCE;

	/**
	 * Field initializers run before the constructor body, so projectBeans already exists when
	 * loadProjectBeans fills it.
	 */
	private ProjectManager(){
		loadProjectBeans();
	}
	
	private HashMap<String, String> projectBeans = new HashMap<>();

	private void loadProjectBeans() {
		/** 悦玩实现类*/
		projectBeans.put("norteria", "com.prinodor.norteria.YWSDKProjectImpl");
		/** 悦玩应用宝的实现类*/
		projectBeans.put("yuewanyyb", "com.prinodor.yuewanyyb.YWSDKProjectImpl");
		/**西普实现类*/
		projectBeans.put("xipu", "com.xipu.msdklibrary.XpSDKImpl");
		/**西普应用宝的实现类*/
		projectBeans.put("xipuyyb", "com.prinodor.xipuyyblibrary.XpYybSDKImpl");
        /**可易实现类*/
        projectBeans.put("keyi", "com.prinodor.keyisdklib.KYSDKProjectImpl");
        /** 果子实现类*/
		projectBeans.put("guozi", "com.prinodor.guozisdklibrary.GZSDKProjectImpl");
		/** 果子应用宝实现类*/
		projectBeans.put("guoziyyb", "com.prinodor.guoziyyblibrary.GZYSDKProjectImpl");
		/** 吉游实现类*/
		projectBeans.put("galmeren", "com.prinodor.jiyousdklibrary.JYSDKProjectImpl");
		/**果子TYSDK*/
		projectBeans.put("guozitysdk", "com.prinodor.guozitysdklibrary.GZTSDKProjectImpl");

		/**吉游转服 渠道实现类*/
		projectBeans.put("jiyouzhufu", "com.prinodor.jiyouzhuanfusdklibrary.JYZFSDKProjectImpl");
    }

	/**
	 * 单例获取
	 * @return
	 */
	public static ProjectManager getInstance() {
		// Double-checked locking: the volatile field lets the unlocked first check see a fully
		// built instance, and the second check inside the lock stops two threads from each
		// creating one.
		if (INSTANCE == null) {
			synchronized (ProjectManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new ProjectManager();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 获取对象
	 * @param key
	 * @return
	 */
	public Project getProject(String key) {
		if (key == null) {
			return null;
		}
		try {
			String className = projectBeans.get(key);
			if (className == null) {
				return null;
			}
            // getDeclaredMethod finds only methods declared by that class itself, so a getInstance
            // inherited from a superclass is not found and the lookup throws.
            Method declaredMethod = Class.forName(className).getDeclaredMethod("getInstance");
            Log.d(TAG, "getProject(" + key + ") Class.forName(" + className + ")");
			// invoke with a null receiver works only for a static method; a result that is not a
			// Project fails the cast and is caught below.
			return (Project)declaredMethod.invoke(null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
}
