package com.brivovex.sdk.union.jsbrdige;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.Utils;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JsWebviewBaseClient extends BridgeWebViewClient {
	/**
	 * Typed as BridgeWebView so handlerReturnData and flushMessageQueue can be called without
	 * casting.
	 */
	private BridgeWebView webView;
    private IPageLoader pageLoader;

	public JsWebviewBaseClient(BridgeWebView webView) {
		super(webView);
		this.webView = webView;
	}

	@Override
	public boolean  shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = true;
        String originUrl = url;
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (url.startsWith("yy://return/")) { 
			webView.handlerReturnData(url);
		} else if (url.startsWith("yy://")) {
			webView.flushMessageQueue();
		} else if (originUrl.startsWith("http") || originUrl.startsWith("https")) {
			// Returning false lets the WebView load the page itself; the default true marks the
			// URL as consumed.
			ret = false;
		} else {
			try {
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl));
				UnionSDK.getInstance().getInitContext().startActivity(in);
			} catch (Exception e) {
                Log.i(e.getMessage());
                // When no app handles the intent, mqqwpa links and any other scheme get a toast,
                // then the hosting activity is finished and false is returned. An alipays link
                // instead returns true quietly and leaves the activity open.
                if (originUrl.startsWith("mqqwpa://im/chat")) {
                    Utils.show(UnionSDK.getInstance().getInitContext(), "未安装QQ，请检查");
                } else  if (originUrl.startsWith("alipays://platformapi/startApp")) {
                    return ret;
                } else {
                    Utils.show(UnionSDK.getInstance().getInitContext(), "无法打开超链接，请检查是否安装对应app");
                }
                WebActivityContainer.finshActivity();
                return  false;
			}
		}
		return ret;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		if (url.startsWith("weixin://wap/pay?")) {
			try {
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				UnionSDK.getInstance().getInitContext().startActivity(in);
				// Loading stops once the intent launches, so the web view does not keep fetching
				// the pay resource.
				webView.stopLoading();
			} catch (Exception e) {
                WebActivityContainer.finshActivity();
                Utils.show(UnionSDK.getInstance().getInitContext(), "未安装微信，请检查");
			}
		} else {
		    super.onLoadResource(view, url);
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// This request-based overload routes URLs itself only from API N up. On older versions it
		// defers to the superclass.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
		    boolean ret = true;
		    String url = request.getUrl().toString();
	        String originUrl  = url;

			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
			if (url.startsWith("yy://return/")) {
				webView.handlerReturnData(url);
			} else if (url.startsWith("yy://")) {
				webView.flushMessageQueue();
			} else if (originUrl.startsWith("http") || originUrl.startsWith("https")) {
				ret = false;
			} else {
				try {
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl));
					UnionSDK.getInstance().getInitContext().startActivity(in);
				} catch (Exception e) {
					Log.i(e.getMessage());
					if (originUrl.startsWith("mqqwpa://im/chat")) {
                        Utils.show(UnionSDK.getInstance().getInitContext(), "未安装QQ，请检查");
                    } else  if (originUrl.startsWith("alipays://platformapi/startApp")) {
                        return ret;
                    } else {
                        Utils.show(UnionSDK.getInstance().getInitContext(), "无法打开超链接，请检查是否安装对应app");
                    }
					WebActivityContainer.finshActivity();
					return  false;
				}
			}
			return ret;
		} else {
			return super.shouldOverrideUrlLoading(view, request);
		}
	}
	

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if ("yw_WebViewJavascriptBridge.js" != null) {
			BridgeUtil.webViewLoadLocalJs(view, "yw_WebViewJavascriptBridge.js");
		}

		// Startup messages are dispatched only once: the list is set to null afterwards, so later
		// page loads skip this loop.
		if (webView.getStartupMessage() != null) {
			for (Message m : webView.getStartupMessage()) {
				webView.dispatchMessage(m);
			}
			webView.setStartupMessage(null);
		}
	}

	public void setPageLoader(IPageLoader pageLoader) {
		this.pageLoader = pageLoader;
	}
}
