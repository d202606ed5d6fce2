/*
 * Shows a draggable floating icon in its own window, added through the activity's WindowManager.
 * showFloatWindow creates the single static instance, and static lifecycle and shake callbacks
 * drive it. A touch down restores the full icon. A move drags the window once it passes 20px and
 * shows a hide prompt at the bottom of the screen. A release either counts as a tap, which toggles
 * a button popup, or restarts an idle timer. After two seconds the timer slides the window to the
 * nearest edge in 30px steps and swaps in a narrowed edge logo. The static fields
 * smallWindowParams, is_start_time, ishide and isClick couple all of these paths.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.RomUtils;

import java.lang.reflect.Method;

/**
 * A LinearLayout that is itself the window content; most state is static, so every new instance
 * overwrites the shared params, context and window manager.
 */
public class FloatWindowSmallView extends LinearLayout {

	/**
	 * Invoked on release when the gesture counts as a tap and the window is movable;
	 * showFloatWindow installs an empty implementation so the null check passes.
	 */
	public interface OnClickListener {
		/**
		 * 浮动窗口被点击时回调的方法
		 */
		void click();
	}

	/**
	 * Activity
	 */
	private static Activity mActivity;

	/**
	 * 记录小悬浮窗的宽度
	 */
	private int float_widget_width;

	/**
	 * 记录小悬浮窗的高度
	 */
	private int float_widget_height;
	/**
	 * 记录静止计时时长
	 */
	private int time = 0;

	/**
	 * 小悬浮窗是否可移动
	 */
	private boolean is_float_mobile = true;

	/**
	 * 贴边动画是否已开始
	 */
	private boolean animStart = false;
	/**
	 * 小悬浮窗的参数
	 */
	private static WindowManager.LayoutParams smallWindowParams;

	/**
	 * 小悬浮窗布局
	 */
	private LinearLayout.LayoutParams linearParams;

	/**
	 * 悬浮窗view
	 */
	private ImageView float_widget;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private static WindowManager windowManager;

	/**
	 * 小悬浮窗状态栏高度
	 */
	private int statusBarHeight;

	/**
	 * 悬浮窗展开的按钮View
	 */
	private FloatButtonView floatWindowBtn;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	/**
	 * 计时开始
	 */
	private static Boolean is_start_time = true;

	/**
	 * Tap toggling of the popup happens only while this is true; a tap clears it and
	 * togglePopupWindow sets it again 300ms later. It starts false, so toggling waits for
	 * hideFloatButton(true).
	 */
	private static boolean isClick = false;

	/**
	 * True while the button popup is closed; togglePopupWindow opens the popup only when it is
	 * true, and both close paths set it back.
	 */
	private static boolean ishide = true;

	/**
	 * Set once a move goes 20px or more on either axis from the touch down. After that every move
	 * drags the window and the release is handled as a drag. Cleared at the end of each release.
	 */
	private static boolean isMobileFloat = false;

	/**
	 * 悬浮窗是否在暂停
	 */
	private static boolean isPause = false;

	/**
	 * 是否显示隐藏
	 */
	private static boolean isPrompt = true;

	/**
	 * 悬浮窗显示一半
	 */
	private static boolean isScroll = false;
	/**
	 * When null, taps do nothing.
	 */
	private OnClickListener listener;

	/**
	 * 小悬浮窗
	 */
	private static FloatWindowSmallView smallView;

	/**
	 * The inflated small_window_layout container; its layout size becomes the window size, and its
	 * horizontal scroll shifts the icon for the half-hidden look.
	 */
	private static View view;

	/**
	 * 悬浮窗展开的按钮弹窗
	 */
	private static PopupWindow popupWindow;

	/**
	 * 隐藏悬浮窗提示
	 */
	private static PopupWindow hideWindow;

	/**
	 * 隐藏窗口提示view
	 */
	private static FloatWindowHidePrompt hidePrompt;

	/**
	 * Context
	 */
	private static Context mContext;

	/**
	 * Gives a 60ms pulse when the finger enters or leaves the hide zone and a 100ms pulse on
	 * shake.
	 */
	private Vibrator vibrator;

	// int[]数据，用于获取view在屏幕中的位置
	private int[] location;

	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;

	/**
	 * Static so the static onPause/onDestroy can unregister it; onShake returns early once it is
	 * null.
	 */
	private static ShakeListener shake;

	private boolean isSensor = true;

	/**
	 * Stores activity and context statically before floatInit reads them; showFloatWindow catches
	 * any exception thrown here.
	 */
	public FloatWindowSmallView(Context context, Activity activity) throws Exception {
		super(context);

		mActivity = activity;
		mContext = context;
		if (!checkFloatWindowPermission()) {
		}
		// The activity's WindowManager; later used by updateViewPosition, stopFloat, updateParams
		// and onDestroy to move or remove this window.
		windowManager = activity.getWindowManager();
		floatWindowBtn = new FloatButtonView(context);
		location = new int[2];
		setClipChildren(false);// 允许子控件超出边界绘制
		floatInit();
	}

	/**
	 * Null before showFloatWindow succeeds and after onDestroy.
	 */
	public static FloatWindowSmallView getInstance() {
		return smallView;
	}

	/**
	 * 初始化
	 */
	private void floatInit() {
		// Registers the shake listener before the layout is inflated; onResume registers it again.
		ShakeCallBack();
		vibrator=(Vibrator)mActivity.getSystemService(mContext.VIBRATOR_SERVICE);
		LayoutInflater.from(mContext).inflate(UIManager.getLayout(mActivity, "yw_float_window"), this);
		view = findViewById(UIManager.getID(mActivity, "small_window_layout"));
		float_widget = findViewById(UIManager.getID(mActivity, "float_widget"));
		// The width read here is kept as the full icon width, because startAnimation later cuts
		// linearParams.width to a third and initFloatSetting restores it from this saved value.
		linearParams = (LinearLayout.LayoutParams) float_widget.getLayoutParams();
		float_widget_width = linearParams.width;
		float_widget_height = linearParams.height;
		FloatButtonView.setFloat_widget_width(float_widget_width);
		smallWindowParams = new WindowManager.LayoutParams();
		// An application window bound to the activity. NOT_FOCUSABLE with NOT_TOUCH_MODAL lets key
		// input and touches outside the icon reach the activity.
		smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		smallWindowParams.format = PixelFormat.RGBA_8888;
		smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// LEFT|TOP makes x and y plain offsets from the top-left corner, which the drag and
		// docking arithmetic assumes.
		smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
		smallWindowParams.width = view.getLayoutParams().width;
		smallWindowParams.height = view.getLayoutParams().height;
		smallWindowParams.x = 0;
		smallWindowParams.y = ScreenUtils.getScreenHeight(mContext) / 2;
		is_start_time = true;
		// Seeds yInScreen so stopFloat, which recomputes y as yInScreen - yInView, keeps this
		// starting height before any touch. Example: a 1920px-high screen gives y = 960.
		yInScreen = smallWindowParams.y;
		// Starts the idle countdown from time 0. Four 500ms ticks bring it to 2000, so the icon
		// docks about 2s after creation.
		startTime();
	}

	/**
	 * On API 23+ uses Settings.canDrawOverlays, on API 19–22 uses checkOps, and below that returns
	 * true; it reads the static mContext, so the constructor must have run first.
	 */
	public static boolean checkFloatWindowPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(mContext) :
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? checkOps() : true;

	}

	/**
	 * Calls AppOpsManager.checkOp(int, int, String) by reflection. It returns true when the mode
	 * is MODE_ALLOWED or when RomUtils.isDomesticSpecialRom() is false, and returns false if
	 * anything throws.
	 */
	private static boolean checkOps() {
		boolean result = false;
		try {
			Object systemService = mContext.getSystemService(Context.APP_OPS_SERVICE);
			Class clazz = systemService.getClass();
			Class[] arrayOfClass = new Class[3];
			arrayOfClass[0] = Integer.TYPE;
			arrayOfClass[1] = Integer.TYPE;
			arrayOfClass[2] = String.class;
			Method checkOp = clazz.getMethod("checkOp", arrayOfClass);
			if (checkOp == null) {
				return false;
			}
			Object[] arrayOfObject = new Object[3];
			arrayOfObject[0] = Integer.valueOf(24);
			arrayOfObject[1] = Binder.getCallingUid();
			arrayOfObject[2] = mContext.getPackageName();
			int mode = (Integer) checkOp.invoke(systemService, arrayOfObject);
			result = mode == AppOpsManager.MODE_ALLOWED || !RomUtils.isDomesticSpecialRom();
		} catch (Exception ignore) {
		}
		return result;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Read on every event and subtracted from raw Y, so finger Y is in the same frame as the
		// window y; a negative height is not subtracted.
		statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://在屏幕上按下事件
				// Stops the idle timer and restores the full-size icon before any drag starts.
				initFloatSetting();
				// The finger's offset inside the view, subtracted in updateViewPosition so the
				// icon does not jump under the finger.
				xInView = event.getX();
				yInView = event.getY();
				xDownInScreen = event.getRawX();
				if (statusBarHeight < 0) {
					yDownInScreen = event.getRawY();
				} else {
					yDownInScreen = event.getRawY() - statusBarHeight;
				}
				// True means the finger is outside the hide zone.
				isPrompt = true;
				break;
			case MotionEvent.ACTION_UP://在屏幕上弹起事件
				// Runs before the tap/drag decision; if the finger was released inside the hide
				// zone, this hides the window.
				hidePromptWindow();
				float f_xClick1 = Math.max(xDownInScreen, xInScreen);
				float f_xClick2 = Math.min(xDownInScreen, xInScreen);
				float f_changeX = f_xClick1 - f_xClick2;
				float f_yClick1 = Math.max(yDownInScreen, yInScreen);
				float f_yClick2 = Math.min(yDownInScreen, yInScreen);
				float f_changeY = f_yClick1 - f_yClick2;
				// Because changeX is never negative, the inner test is changeX <= 20 || changeY <=
				// 20. The gesture is a drag when isMobileFloat is set or both distances exceed
				// 20px. Example: moving 10px across and 15px down with no flag set is a tap.
				if (!(f_changeX <= 20 && f_changeX >= 0 || f_changeY <= 20) || isMobileFloat) {
					is_start_time = true;
					// Near either edge, the countdown starts at 1300, so it docks after two ticks
					// (1800, 2300), about 1s instead of 2s.
					if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
						time = 1300;
					}
					// A half-hidden window resets its scroll and sets time to 2000, so the
					// startTime below docks it at once.
					if (isScroll) {
						view.setScrollX(0);
						time = 2000;
					}
					startTime();

				} else {
					// 点击
					if (listener != null && is_float_mobile) {
						listener.click();
						if (isClick) {
							isClick = false;
							// A press within 30px of the right screen edge posts the toggle 200ms
							// later; otherwise it runs immediately.
							if (xDownInScreen > ScreenUtils.getScreenWidth(mContext) - 30) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										togglePopupWindow();
									}
								}, 200);
							} else {
								togglePopupWindow();
							}

						}
						// Only re-arms the flag; the countdown resumes at the next startTime call,
						// for example from closePopupWindow.
						if (!FloatButtonView.getIsFloatWidgetEnable()) {
							is_start_time = true;
						}
					}
				}
				isMobileFloat = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Calling this on each move keeps time at 0 and the timer stopped for the whole
				// drag.
				initFloatSetting();
				xInScreen = event.getRawX();
				if (statusBarHeight < 0) {
					yInScreen = event.getRawY();
				} else {
					yInScreen = event.getRawY() - statusBarHeight;
				}
				float x_click1 = Math.max(xDownInScreen, xInScreen);
				float x_click2 = Math.min(xDownInScreen, xInScreen);
				float changeX = x_click1 - x_click2;
				float y_click1 = Math.max(yDownInScreen, yInScreen);
				float y_click2 = Math.min(yDownInScreen, yInScreen);
				float changeY = y_click1 - y_click2;
				if (!isMobileFloat) {
					if (changeX >= 20 || changeY >= 20) {
						isMobileFloat = true;
						//手指移动的时候更新小悬浮窗的位置
						updateViewPosition();
					}
				} else {
					//手指移动的时候更新小悬浮窗的位置
					updateViewPosition();
					// Creates the bottom prompt only on the first move of a drag; hidePromptWindow
					// clears it on release.
					showPromptWindow();
					if (hidePrompt != null && hidePrompt.isShown()) {
						float x = hidePrompt.getViewX();
						float y = hidePrompt.getViewY();
						int width = hidePrompt.getViewWidth();
						int height = hidePrompt.getViewHeight();
						// The finger is in the hide zone when it is inside the prompt's x range
						// widened by half the icon width on each side and below the prompt's y
						// minus its height and that half-width. Example: x = 400, width = 200,
						// icon 120 gives an x range of 340–660.
						if (xInScreen > (x - float_widget_width / 2) &&
								xInScreen < (x + width + float_widget_width / 2) &&
								yInScreen > (y - height - float_widget_width / 2)) {
							hidePrompt.updateView(true);
							// isPrompt flips on each crossing, so the vibrator fires once on entry
							// and once on exit, not on every move.
							if (isPrompt) {
								vibrator.vibrate(60);
								isPrompt = false;
							}
						} else {
							hidePrompt.updateView(false);
							if (!isPrompt) {
								vibrator.vibrate(60);
								isPrompt = true;
							}
						}
					}
				}
				break;
		}
		// Consuming every event is what keeps the move and up events coming to this view.
		return true;
	}

	/**
	 * 更新悬浮窗的位置
	 */
	@SuppressLint("NewApi")
	private void updateViewPosition() {
		//更新悬浮窗位置是否在转换中
		if (!is_float_mobile) {
			// False while docking and animating, so drags during that time are ignored.
			return;
		}

		// Places the window's top-left corner at the finger position minus the grab offset.
		smallWindowParams.x = (int) (xInScreen - xInView);
		smallWindowParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, smallWindowParams);
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Past the left edge, the content scrolls by -x. Example: x = -40 gives setScrollX(40).
		// Past the right limit the offset mirrors this: with screen 1080, icon 120 and x = 1000,
		// the offset is 1080-120-1000 = -40.
		if (smallWindowParams.x <= 0) {
			isScroll = true;
			int x = float_widget_width - (float_widget_width - smallWindowParams.x);
			view.setScrollX(-x);
		} else if (smallWindowParams.x >= (ScreenUtils.getScreenWidth(mContext)
				- float_widget_width)) {
			isScroll = true;
			int x = float_widget_width - (float_widget_width -
					(ScreenUtils.getScreenWidth(mContext) - float_widget_width - smallWindowParams.x));
			view.setScrollX(x);

		} else {
			isScroll = false;
			view.setScrollX(0);

		}

	}

	/**
	 * 将悬浮窗逐步移动到最近的屏幕边缘
	 */

	private void stopFloat() {
		// y is recomputed from the last finger position, so docking keeps the release height.
		int width = ScreenUtils.getScreenWidth(mContext);
		smallWindowParams.y = (int) (yInScreen - yInView);
		// Each step moves 30px toward the nearer half's edge and snaps to exactly 0 or the screen
		// width, the values startAnimation compares against. Example: 95 → 65 → 35 → 5 → 0.
		if (smallWindowParams.x <= width / 2) {
			smallWindowParams.x = smallWindowParams.x - 30;
			if (smallWindowParams.x < 1) {
				smallWindowParams.x = 0;
				animStart = true;
				startAnimation();
			}
			try {
				windowManager.updateViewLayout(this, smallWindowParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (smallWindowParams.x > width / 2) {
			smallWindowParams.x = smallWindowParams.x + 30;
			if (smallWindowParams.x > width - 1) {
				smallWindowParams.x = width;
				animStart = true;
				startAnimation();
			}
			try {
				windowManager.updateViewLayout(this, smallWindowParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Posts itself every 10ms until a snap sets animStart.
		if (!animStart) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					stopFloat();
				}
			}, 10);
		}
	}

	/**
	 * 恢复悬浮窗初始化状态
	 */
	@SuppressLint("NewApi")
	public void initFloatSetting() {
		// Clears the timer flag and counter and undoes the docked look: normal drawable, full
		// width, full alpha.
		is_start_time = false;
		time = 0;
		Resources res = mContext.getResources();
		Drawable d = res.getDrawable(UIManager.getDrawable(mActivity, "yw_title_floatwindow"));
		float_widget.setImageDrawable(d);
		linearParams.width = float_widget_width;
		float_widget.setLayoutParams(linearParams);
		float_widget.setAlpha(1.0f);
	}

	/**
	 * 启动计时
	 */
	public void startTime() {
		// While is_start_time holds, each call adds 500 and reschedules itself on the main looper.
		// At 2000 it blocks dragging and begins docking. Clearing the flag ends the chain at the
		// next tick.
		if (time >= 2000) {
			if (is_start_time) {
				if (is_float_mobile) {
					is_float_mobile = false;
					stopFloat();
				}
			}
		} else {
			if (is_start_time) {
				time = time + 500;
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						startTime();
					}
				}, 500);
			}
		}
	}

	/**
	 * 启动动画
	 */
	@SuppressLint("NewApi")
	public void startAnimation() {
		// The icon slides out by its own width over 300ms. After 300ms it swaps to the left or
		// right edge logo, slides back and narrows to a third of its width (120 → 40). Dragging is
		// re-enabled 500ms later.
		if (animStart) {
			TranslateAnimation set_anim_in = null;
			if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
				set_anim_in = new TranslateAnimation(float_widget.getX(), float_widget.getX() + float_widget_width,
						float_widget.getY(), float_widget.getY());
			} else if (smallWindowParams.x == 0) {
				set_anim_in = new TranslateAnimation(float_widget.getX(), float_widget.getX() - float_widget_width,
						float_widget.getY(), float_widget.getY());
			}
			if (set_anim_in != null) {
				set_anim_in.setDuration(300);
				float_widget.startAnimation(set_anim_in);
			}
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					Resources res = mContext.getResources();
					TranslateAnimation set_anim_out = null;
					if (smallWindowParams.x == ScreenUtils.getScreenWidth(mContext)) {
						// 当前状态（贴右边）
						Drawable d = res.getDrawable(UIManager.getDrawable(mActivity, "yw_float_logo_right"));
						float_widget.setImageDrawable(d);
						float_widget.setPadding(0, UIManager.dip2px(mContext, 5.0f), UIManager.dip2px(mContext, 6.0f), UIManager.dip2px(mContext, 5.0f));
						set_anim_out = new TranslateAnimation(float_widget.getX() + float_widget_width,
								float_widget.getX(), float_widget.getY(), float_widget.getY());
					} else if (smallWindowParams.x == 0) {
						// 当前状态（贴左边）
						Drawable d = res.getDrawable(UIManager.getDrawable(mActivity, "yw_float_logo_left"));
						float_widget.setImageDrawable(d);
						float_widget.setPadding(0, UIManager.dip2px(mContext, 5.0f), 0, UIManager.dip2px(mContext, 5.0f));
						set_anim_out = new TranslateAnimation(float_widget.getX() - float_widget_width,
								float_widget.getX(), float_widget.getY(), float_widget.getY());
					}
					if (set_anim_out != null) {
						set_anim_out.setDuration(300);
						float_widget.startAnimation(set_anim_out);
						linearParams.width = float_widget_width / 3;
						float_widget.setLayoutParams(linearParams);
					}
					//动画执行完成后恢复可移动状态
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							// Lets drags and the next docking run start again.
							is_float_mobile = true;
							animStart = false;
						}
					}, 500);
				}
			}, 300);
		}
	}

	//显示或关闭按钮弹窗
	@SuppressLint("NewApi")
	public void togglePopupWindow() {
		// Built lazily around floatWindowBtn; both close paths null it, so it is rebuilt each time
		// it is opened.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(floatWindowBtn,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setTouchable(true);

		// In the left half the panel opens at the icon's x. In the right half it is shifted left
		// by the panel width minus the icon width. Example: icon at 960, panel 400, icon width 120
		// gives 680.
		if (smallWindowParams.x < ScreenUtils.getScreenWidth(mContext) / 2) {
			if (popupWindow != null && !popupWindow.isShowing() && ishide) {
				ishide = false;
				FloatButtonView.updateUI(1);
				float_widget.getLocationOnScreen(location); //获取view在屏幕中的位置;
				ScaleAnimation set_anim_out = new ScaleAnimation(float_widget.getX() + FloatButtonView.getViewWidth(),
						float_widget.getX(),
						0, 0);
				ScaleAnimation set_anim_in = new ScaleAnimation(float_widget.getX(),
						float_widget.getX() + FloatButtonView.getViewWidth(), 0, 0);
				floatWindowBtn.startAnimation(set_anim_out);
				popupWindow.showAtLocation(floatWindowBtn, 0, location[0] + float_widget_width -
						float_widget_width, location[1]);
				FloatButtonView.alignSmallWindow(1);
			} else {
				closePopupWindow();
			}
		} else {
			if (popupWindow != null && !popupWindow.isShowing() && ishide) {
				ishide = false;
				FloatButtonView.updateUI(2);
				int width = FloatButtonView.getViewWidth();
				float_widget.getLocationOnScreen(location); //获取view在屏幕中的位置;
				popupWindow.showAtLocation(floatWindowBtn, 0,
						location[0] - width + float_widget_width, location[1]);
				FloatButtonView.alignSmallWindow(2);
			} else {
				closePopupWindow();
			}

		}
		// Re-arms tap toggling 300ms after each toggle, so quicker taps are ignored.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isClick = true;
			}
		}, 300);
	}

	/**
	 * 关闭按钮弹窗
	 */
	private void closePopupWindow() {
		// Dropping the reference makes the next togglePopupWindow() build a new PopupWindow; this also
		// restarts the idle timer.
		try {
			popupWindow.dismiss();
			popupWindow = null;
			is_start_time = true;
			ishide = true;
			startTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static variant used by the shake handler: it acts only when the popup is showing and sets
	 * the timer flag without starting the timer.
	 */
	public static void onClosePopupWindow() {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				is_start_time = true;
				ishide = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//悬浮窗底部显示提示
	@SuppressLint("NewApi")
	public void showPromptWindow() {
		// Only the first call creates and shows the prompt, anchored to the first child of the
		// activity's content view at bottom center.
		if (hideWindow == null) {
			hidePrompt = new FloatWindowHidePrompt(mContext);
			hideWindow = new PopupWindow(hidePrompt, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			hideWindow.setBackgroundDrawable(dw);
			hideWindow.update();
			hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			hideWindow.setTouchable(true);
			View myView = ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
			hideWindow.showAtLocation(myView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	//悬浮窗底部隐藏提示
	public void hidePromptWindow() {
		try {
			if (hideWindow != null && hideWindow.isShowing()) {
				hideWindow.dismiss();
				hideWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// isPrompt false means the release happened inside the hide zone. The window is hidden,
		// and the flag clear delayed 200ms in hideFloatWindow lands after the release's startTime,
		// ending that countdown.
		if (!isPrompt) {
			hideFloatWindow(true);
			FloatWindowHideGif hide = new FloatWindowHideGif(mActivity);
			hide.showDialog();
		}
	}

	/**
	 * 设置点击监听
	 */
	public void setOnClickListener(OnClickListener listener) {
		// Overloads View.setOnClickListener with this class's own listener type, so the two never
		// mix.
		this.listener = listener;
	}

	/**
	 * 暂停时隐藏悬浮窗
	 */
	public static void onPause() {
		// Hides the window and unregisters the shake listener; any exception, such as no instance
		// existing, is swallowed.
		try {
			isPause = true;
			smallView.setVisibility(View.GONE);
			smallView.mSensorManager.unregisterListener(shake);
			shake = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the window again, restarts the countdown from the current time value and registers a
	 * new shake listener.
	 */
	public static void onResume() {
		try {
			isPause = false;
			is_start_time = true;
			smallView.setVisibility(View.VISIBLE);
			smallView.startTime();
			smallView.ShakeCallBack();
		} catch (Exception e) {

		}
	}

	/**
	 * 删除悬浮窗
	 */
	public static void onDestroy() {
		// Dismisses the popup, stops the timer, unregisters the shake listener and removes the
		// window, so the next showFloatWindow builds a fresh instance.
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
				ishide = true;
			}
			if (smallView != null) {
				is_start_time = false;
				smallView.mSensorManager.unregisterListener(shake);
				windowManager.removeView(smallView);
				smallView = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 显示悬浮窗
	 */
	public static void showFloatWindow(Activity activity) throws Exception {
		// Does nothing while an instance exists. The constructor fills the static windowManager
		// and smallWindowParams that addView uses. On failure the instance is reset and a toast
		// asks the user to grant the overlay permission.
		if (smallView == null) {
			try {
				smallView = new FloatWindowSmallView(activity, activity);
				smallView.setOnClickListener(new OnClickListener() {
					@Override
					public void click() {

					}
				});
				windowManager.addView(smallView, smallWindowParams);
			} catch (Exception e) {
				smallView = null;
				Toast.makeText(activity,
						"悬浮窗打开失败，请在设置或手机管家中打开游戏的悬浮窗权限", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	public static void hideFloatButton(Boolean isFloatWidgetEnable) {
		// Sets isClick, so true allows the next tap to toggle the popup.
		isClick = isFloatWidgetEnable;
	}


	//手机摇晃回调
	@SuppressLint("NewApi")
	public void ShakeCallBack() {
		// The listener is registered on every init and on every onResume(); onPause() and
		// onDestroy() unregister it.
		shake = ShakeListener.newInstance(mContext);
		mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(shake, mSensor, SensorManager.SENSOR_DELAY_GAME);
		shake.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Shakes are ignored while FloatWindowHideGif.isStart is set.
				if (smallView == null || shake == null || FloatWindowHideGif.isStart) {
					return;
				}

				// Hiding also closes the popup and stops the timer. Showing restores the icon and
				// restarts the countdown, using the same near-edge shortcut as a drag release.
				if (smallView.getVisibility() == View.VISIBLE) {
					smallView.setVisibility(View.GONE);
					onClosePopupWindow();
					is_start_time = false;
				} else {
					smallView.setVisibility(View.VISIBLE);
					initFloatSetting();
					is_start_time = true;
					if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
						time = 1300;
					}
					startTime();
				}
				vibrator.vibrate(100);
			}
		});
	}


	/**
	 * Acts on the static smallView rather than this. Showing restarts the countdown with the
	 * near-edge shortcut.
	 */
	public void hideFloatWindow(boolean isHide) {
		if (isHide) {
			smallView.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					is_start_time = false;
				}
			}, 200);
		} else {
			smallView.setVisibility(View.VISIBLE);
			is_start_time = true;
			if (smallWindowParams.x < 250 || smallWindowParams.x > ScreenUtils.getScreenWidth(mContext) - 250) {
				time = 1300;
			}
			startTime();
		}
	}


	/**
	 * base_location 1 uses x directly; otherwise x is turned back from a panel position into an
	 * icon position, the reverse of the right-side popup offset. Example: 680 + 400 - 120 = 960.
	 */
	public void updateParams(int x, int base_location) {
		if (base_location == 1) {
			smallWindowParams.x = x;
		} else {
			smallWindowParams.x = FloatButtonView.getViewWidth() + x - float_widget_width;
		}
		windowManager.updateViewLayout(smallView, smallWindowParams);
	}

}
