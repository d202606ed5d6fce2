package com.brivovex.sdk.union.jsbrdige;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 桥协议常量与工具
 *
 * 页面 JS 有消息时跳转 yy://__QUEUE_MESSAGE__/，Java 随即调用 _fetchQueue()，
 * 页面再以 yy://return/_fetchQueue/&lt;消息队列 JSON，encodeURIComponent&gt; 交回队列。
 * Java 发给页面的消息经 _handleMessageFromNative(json) 送达。
 */
public class BridgeUtil {
	public static final String YY_OVERRIDE_SCHEMA = "yy://";
	public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
	public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
	public static final String JS_FETCH_QUEUE_FROM_JAVA = "WebViewJavascriptBridge._fetchQueue();";
	public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

	/** yy://return/_fetchQueue/xxx 中的 _fetchQueue */
	public static String getFunctionFromReturnUrl(String url) {
		String temp = url.substring(YY_RETURN_DATA.length());
		int slash = temp.indexOf('/');
		return slash < 0 ? temp : temp.substring(0, slash);
	}

	/** yy://return/_fetchQueue/xxx 中的 xxx */
	public static String getDataFromReturnUrl(String url) {
		String temp = url.substring(YY_RETURN_DATA.length());
		int slash = temp.indexOf('/');
		return slash < 0 ? "" : temp.substring(slash + 1);
	}

	/** 把 assets 中的脚本注入页面 */
	public static void webViewLoadLocalJs(WebView view, String path) {
		// The javascript: prefix makes loadUrl run the file text in the current page. If reading
		// fails, the injected text is empty or holds only the lines read so far.
		view.loadUrl("javascript:" + assetFile2Str(view, path));
	}

	private static String assetFile2Str(WebView view, String path) {
		StringBuilder sb = new StringBuilder();
		try {
			InputStream in = view.getContext().getAssets().open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so they are added back; otherwise a // comment in the
				// script would swallow every line after it.
				sb.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
