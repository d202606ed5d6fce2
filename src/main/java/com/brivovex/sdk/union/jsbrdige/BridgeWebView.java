package com.brivovex.sdk.union.jsbrdige;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView（协议见 BridgeUtil 与 assets/yw_WebViewJavascriptBridge.js）
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	/** Java 发出、等待页面回复的回调，以及 _fetchQueue 这类页面交回数据的回调 */
	private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	/** 页面可调用的 Java 处理器 */
	private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	/** 页面加载完成（注入桥脚本）前发出的消息 */
	private List<Message> startupMessage = new ArrayList<Message>();
	/**
	 * Counter inside callback ids; with the current time appended, ids look like
	 * JAVA_CB_3_<millis> and do not repeat within one view.
	 */
	private long uniqueId = 0;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new BridgeWebViewClient(this));
	}

	public List<Message> getStartupMessage() {
		return startupMessage;
	}

	/**
	 * Passing null switches queueMessage to immediate dispatch. This class never sends the
	 * messages already held in the old list.
	 */
	public void setStartupMessage(List<Message> startupMessage) {
		this.startupMessage = startupMessage;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			// A null handler is ignored, so it cannot remove an existing registration. Registering
			// the same name again replaces the earlier handler.
			messageHandlers.put(handlerName, handler);
		}
	}

	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		// Same path as send, except that the message carries a handler name for the page to route
		// by; send leaves it null.
		doSend(handlerName, data, callBack);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		doSend(null, data, responseCallback);
	}

	private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
		Message m = new Message();
		m.setData(data);
		m.setHandlerName(handlerName);
		// Without a callback the message carries no callbackId, so the page's reply has nothing on
		// the Java side to match.
		if (responseCallback != null) {
			String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
			responseCallbacks.put(callbackId, responseCallback);
			m.setCallbackId(callbackId);
		}
		queueMessage(m);
	}

	private void queueMessage(Message m) {
		// While the list exists, messages are held in order; once startupMessage is null, each one
		// is sent immediately.
		if (startupMessage != null) {
			startupMessage.add(m);
		} else {
			dispatchMessage(m);
		}
	}

	/** 把消息交给页面的 WebViewJavascriptBridge */
	public void dispatchMessage(Message m) {
		// JSONObject.quote turns the JSON into a JavaScript string literal, so quotes or line
		// breaks in data cannot break the generated script. The page receives JSON text, not an
		// object literal.
		runJs(String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, JSONObject.quote(m.toJson())));
	}

	/** 页面通知有消息：取回它的消息队列 */
	public void flushMessageQueue() {
		// The key is _fetchQueue, parsed from the fetch-queue prefix. handlerReturnData removes it
		// on the matching return, so each flush serves one reply, and a second flush before that
		// reply replaces the pending callback.
		responseCallbacks.put(BridgeUtil.getFunctionFromReturnUrl(BridgeUtil.YY_FETCH_QUEUE), new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				for (Message m : Message.toArrayList(data)) {
					String responseId = m.getResponseId();
					if (!TextUtils.isEmpty(responseId)) {
						// 页面对 Java 消息的回复
						CallBackFunction function = responseCallbacks.remove(responseId);
						if (function != null) {
							function.onCallBack(m.getResponseData());
						}
						continue;
					}
					// 页面调用 Java 处理器
					final String callbackId = m.getCallbackId();
					CallBackFunction responseFunction = null;
					if (!TextUtils.isEmpty(callbackId)) {
						// A reply function is made only when the page asked for one; otherwise the
						// handler gets null and must cope with it.
						responseFunction = new CallBackFunction() {
							@Override
							public void onCallBack(String data) {
								Message response = new Message();
								response.setResponseId(callbackId);
								response.setResponseData(data);
								// The reply goes through queueMessage, so it waits in
								// startupMessage whenever that list is set.
								queueMessage(response);
							}
						};
					}
					BridgeHandler handler = messageHandlers.get(m.getHandlerName());
					// A message whose handler name has no registration is dropped, and the page
					// gets no reply.
					if (handler != null) {
						handler.handler(m.getData(), responseFunction);
					}
				}
			}
		});
		runJs(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
	}

	/** 页面以 yy://return/&lt;函数名&gt;/&lt;数据&gt; 交回的数据 */
	public void handlerReturnData(String url) {
		CallBackFunction function = responseCallbacks.remove(BridgeUtil.getFunctionFromReturnUrl(url));
		if (function != null) {
			function.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
		}
	}

	private void runJs(String js) {
		// evaluateJavascript exists from API 19 on; older versions run the script by loading a
		// javascript: URL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluateJavascript(js, null);
		} else {
			loadUrl("javascript:" + js);
		}
	}
}
