package com.brivovex.sdk.union.jsbrdige;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 接住页面桥脚本发出的 yy:// 跳转
 */
public class BridgeWebViewClient extends WebViewClient {
	private BridgeWebView webView;

	public BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Decoding undoes the page's encodeURIComponent so the queue arrives as JSON; if
			// decoding fails, the raw URL is checked instead.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
			webView.handlerReturnData(url);
			return true;
		} else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
			webView.flushMessageQueue();
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
