/*
 * Adds DOM storage, page progress reporting, image file picking and optional rounded-corner
 * clipping to the bridge WebView. initClient installs a JsWebviewBaseClient and a chrome client.
 * The chrome client forwards progress to the current page loader; on a file request it hands the
 * page's callback to the image chooser and starts a picker whose result returns to the Activity
 * under FILE_CHOOSER_REQUEST. setRadius stores the clip box that onDraw applies before the page
 * draws.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.iapi.IimageChosser;

/**
 * SDK 网页的 WebView：JS 桥、页面进度、文件选择、圆角
 */
public class JsWebviewBase extends BridgeWebView {
	/** 文件选择的 requestCode，由宿主 Activity 的 onActivityResult 处理 */
	public static final int FILE_CHOOSER_REQUEST = 10000;

	private JsWebviewBaseClient client;
	private IPageLoader pageLoader;
	private int radiusWidth;
	private int radiusHeight;
	private float radius;

	public JsWebviewBase(Context context) {
		super(context);
		init();
	}

	public JsWebviewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JsWebviewBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		getSettings().setDomStorageEnabled(true);
	}

	public void initClient(final IimageChosser imageChosser, final Activity activity) {
		client = new JsWebviewBaseClient(this);
		// The loader is copied into the new client here and again in setPageLoader, so the two
		// calls can come in either order.
		client.setPageLoader(pageLoader);
		// This replaces the BridgeWebViewClient that the superclass constructor installed.
		setWebViewClient(client);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The field is read on every progress change, so a loader set after initClient is
				// still used.
				if (pageLoader != null) {
					pageLoader.onProgressChanged(newProgress);
				}
			}

			// Android 4.1 - 4.4
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				imageChosser.setUploadMessage(uploadMsg);
				chooseFile(activity);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				imageChosser.setUploadMessageAboveL(filePathCallback);
				chooseFile(activity);
				// Returning true tells the WebView that this code now owns filePathCallback.
				return true;
			}
		});
	}

	private static void chooseFile(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// The Activity passed to initClient receives the pick in onActivityResult with this
		// request code.
		activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), FILE_CHOOSER_REQUEST);
	}

	/** 按 width x height 的圆角矩形裁剪页面 */
	public void setRadius(int width, int height, float radius) {
		this.radiusWidth = width;
		this.radiusHeight = height;
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of zero or less turns clipping off.
		if (radius > 0) {
			// A width or height of zero or less falls back to the view's own size. For example,
			// setRadius(0, 300, 16) clips to the full width and 300 px high, with 16 px corners.
			int w = radiusWidth > 0 ? radiusWidth : getWidth();
			int h = radiusHeight > 0 ? radiusHeight : getHeight();
			Path path = new Path();
			// The rectangle is offset by the scroll position, so the clip stays fixed on screen
			// while the content scrolls beneath it.
			path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + w, getScrollY() + h),
					radius, radius, Path.Direction.CW);
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}

	public void setPageLoader(IPageLoader pageLoader) {
		this.pageLoader = pageLoader;
		if (client != null) {
			client.setPageLoader(pageLoader);
		}
	}
}
