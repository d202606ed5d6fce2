/*
 * Handles page navigation and load events for a WebView. URLs without an http prefix are sent to
 * the system as view intents, and the page-finished event goes on to an IPageLoader.
 */
package com.brivovex.sdk.union.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

/**
 * 此类用于处理 h5 页面的一般回调
 */
public class WebViewBaseClient extends WebViewClient {
	private IPageLoader pageLoader;
	private Context context;

	public WebViewBaseClient(Context context) { // 自定义client
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		Log.i("webview client:" + url);
		boolean isOverride=false;
		// Non-web schemes, such as tel:, are opened by another app and not loaded in the page.
		if (!(url.startsWith("http") || url.startsWith("https"))) {
			try {
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(in);
				isOverride=true;
			} catch (Exception e) {
				// If no app can handle the scheme, the error is only logged and false lets the
				// WebView try to load it itself.
				Log.i(e.getMessage());
			}
		}
		return isOverride;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// setPageLoader must be called before the first page finishes, because the loader is used
		// without a null check.
		pageLoader.onPageFinished();
	}

	public void setPageLoader(IPageLoader pageLoader) {
		this.pageLoader = pageLoader;
	}

	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
		super.onReceivedSslError(webView, sslErrorHandler, sslError);
	}
}
