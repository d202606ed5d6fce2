/*
 * A JsWebviewBase with one static JavaInterface shared by every instance and registered as its
 * JavaScript bridge. The quit and pay setters write to that shared object, so the most recently
 * set handlers receive calls from any page.
 */
package com.brivovex.sdk.union.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;

/**
 * webview 基类
 * 在这个类里设置 h5 页面的 JavaInterface 回调
 */
public class WebViewBase extends JsWebviewBase {
	private Context context;
	private static JavaInterface javaInterface=new JavaInterface();
	private WebSettings settings;

	{
		// Instance initializer: runs in every constructor before its body, so each view exposes
		// the same bridge object under INTERFACE_NAME.
		addJavascriptInterface(javaInterface, JavaInterface.INTERFACE_NAME);
	}

	public WebViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WebViewBase(WebViewActivity activity) {
		super(activity);
		this.context = activity;
	}

	public WebViewBase(Context context) {
		super(context);
	}

	public WebViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setQuitInterface(JavaInterface.QuitInterface quitInterface) {
		javaInterface.setQuitInterface(quitInterface);
	}
	public static JavaInterface getJavaInterface() {
		return javaInterface;
	}

	public void setWebPayInterface(JavaInterface.WebPayInterface webPayInterface) {
		javaInterface.setWebPayInterface(webPayInterface);
	}

}
