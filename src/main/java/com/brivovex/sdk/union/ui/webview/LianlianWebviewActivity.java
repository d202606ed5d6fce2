package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;

/**
 * The pay provider's page: posts the order's params (PARAMS) to its prepay URL (PARAM_URL). When
 * it closes, the caller's onResume checks the order.
 */
public class LianlianWebviewActivity extends Activity {
	private static final String PARAM_URL = "PARAM_URL";
	private static final String PARAMS = "PARAMS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps redirects inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra(PARAM_URL);
		String params = getIntent().getStringExtra(PARAMS);
		// A missing PARAMS extra posts an empty body rather than failing.
		webView.postUrl(url, (params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
	}
}
