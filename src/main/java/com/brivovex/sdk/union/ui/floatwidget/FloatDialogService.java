/*
 * Manages a draggable overlay window holding a float icon and a row of items that open web
 * screens. getInstance returns one shared instance, records the latest Activity and, on the first
 * call only, obtains the WindowManager. createFloatView has to run before the show, hide and
 * detail methods have any effect, because it creates the window parameters, inflates the layout
 * and finds the views. Dragging the icon moves the window, releasing it snaps the window to the
 * nearer screen edge and flips the side the detail row opens on, and tapping toggles the row.
 * onResume, onStop and onDestroy map to show, hide and remove.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.ActionType;
import com.brivovex.sdk.union.ui.NoDoubleClickListener;
import com.brivovex.sdk.union.ui.webview.WebViewActivityManager;

import org.json.JSONObject;

public class FloatDialogService {


  private static final String TAG = "FloatDialogService";
  //管理悬浮窗口的 WindowManager 实例
  private static WindowManager mWindowManager;

  //当前是否在展开转态
  private static boolean isDetailShowed = false;

  //气泡显示的下拉View
  private static LinearLayout detailView;

  //定义浮动窗口布局
  private static RelativeLayout mFloatLayout;

  //定义浮动窗口参数
  private WindowManager.LayoutParams wmParams;
  /**
   * The icon the user drags and taps; its width also sizes the window in the detail methods.
   */
  private ImageButton mFloatView;
  //屏幕宽度、高度
  private int screenWidth, screenHeight;
  /**
   * Finger position at ACTION_DOWN, in raw screen coordinates minus the status bar height; it is
   * used for tap detection on release.
   */
  private float mStartX;
  private float mStartY;
  /**
   * Touch offset inside the icon at ACTION_DOWN, subtracted so the window's corner stays the same
   * distance from the finger while dragging; it is reset to 0 after each release.
   */
  private float mTouchX;
  private float mTouchY;
  /**
   * Latest finger position with the status bar removed; updateViewPosition turns it into the
   * window origin.
   */
  private float x;
  private float y;
  private static Activity mActivity;

  private LinearLayout layoutAccount, layoutWebsite, layoutGift, layoutActivity, layoutNewGame;
  /**
   * Keeps a second auto-hide from being scheduled while one is pending.
   */
  private boolean isAutoHideFinished = true;
  private static Handler autoHideFloatHandler = new Handler();

  /**
   * Created eagerly; all static state is shared through this single instance.
   */
  private static FloatDialogService instance = new FloatDialogService();

  private static String userCenterUrl = "";
  private static String activityUrl = "";
  private static String giftUrl = "";
  private static String homePageUrl = "";

  /**
   * Maps the tapped item's id to an action type; an id matching none of the four branches keeps
   * INVALID_TYPE, and nothing is started.
   */
  private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

    @Override
    public void onNoDoubleClick(View v) {
      int type = ActionType.INVALID_TYPE;
      String uri = null;
      int id = v.getId();

      if (id == layoutAccount.getId()) {
        Log.i("open user center");
        type = ActionType.USER_CENTER;
        uri = userCenterUrl;
      } else if (id == layoutActivity.getId()) {
        type = ActionType.ACTIVITY_CENTER;
        uri = activityUrl;
      } else if (id == layoutGift.getId()) {
        type = ActionType.GIFT;
        uri = giftUrl;
      } else if (id == layoutWebsite.getId()) {
        type = ActionType.HOME_PAGE;
        uri = homePageUrl;
      }
      if (type != ActionType.INVALID_TYPE) {
        Log.i("float button call webview");
        // Started from the application context of the last Activity passed to getInstance.
        WebViewActivityManager.getInstance().startWebViewActivity(mActivity.getApplicationContext(), type, null, new ICallback() {
          @Override
          public void onFinished(int code, JSONObject param) {

          }
        });
      }
    }
  };

  public static FloatDialogService getInstance(Activity activity) {
    mActivity = activity;
    // Only the first call's Application supplies the WindowManager; later calls just replace
    // mActivity.
    if (mWindowManager == null) {
      mWindowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }
    return instance;
  }

  public void onResume() {
    // Screen size is read again on each resume, so the snap threshold in the touch listener
    // follows rotation.
    screenWidth = mWindowManager.getDefaultDisplay().getWidth();
    screenHeight = mWindowManager.getDefaultDisplay().getHeight();
    showFloatView();
  }

  public void onStop() {
    hideFloatView();
  }

  public void createFloatView() {
    // Overlay parameters: a system-level TYPE_PHONE window, which on Android needs overlay
    // permission, a translucent RGBA format, and flags that let touches outside the window reach
    // other windows without the overlay taking focus.
    wmParams = new WindowManager.LayoutParams();
    Log.i("mWindowManager--->" + mWindowManager);
    //设置window type
    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    //设置图片格式，效果为背景透明
    wmParams.format = PixelFormat.RGBA_8888;
    //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
    wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                     WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    //调整悬浮窗显示的停靠位置为左侧置顶
    //以屏幕左上角为原点，设置x、y初始值，相对于gravity
    Display display = mWindowManager.getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();
    // START|TOP gravity makes x and y offsets from the top-left corner, so the icon starts on the
    // left edge halfway down, for example y = 960 on a 1920 px tall display.
    wmParams.gravity = Gravity.START | Gravity.TOP;
    wmParams.x = 0;
    wmParams.y = screenHeight / 2;
    Log.i("screenWidth: " + screenWidth+", screenHeight: " + screenHeight);
    // The layout and ids are looked up by resource name through getIdentifier, so the host package
    // has to contain them or the lookups and listener calls below fail.
    LayoutInflater inflater = LayoutInflater.from(mActivity.getApplication());
    //获取浮动窗口视图所在布局
    mFloatLayout = (RelativeLayout) inflater.inflate(mActivity.getResources().getIdentifier("jh_float_widget", "layout",mActivity.getPackageName()), null);
    mFloatLayout.setVisibility(View.VISIBLE);
    // WRAP_CONTENT applies until the detail methods set explicit sizes.
    wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    // The view is attached before the lookups; every later change goes through updateViewLayout
    // with these same params.
    mWindowManager.addView(mFloatLayout, wmParams);

    mFloatView = mFloatLayout.findViewById(mActivity.getResources().getIdentifier("jh_widget_image_btn_float","id",mActivity.getPackageName()));

    detailView = mFloatLayout.findViewById(mActivity.getResources().getIdentifier("jh_widget_content_layout","id",mActivity.getPackageName()));

    layoutAccount = detailView.findViewById(mActivity.getResources().getIdentifier("jh_widget_content_layout_account", "id",mActivity.getPackageName()));
    layoutGift = detailView.findViewById(mActivity.getResources().getIdentifier("jh_widget_content_layout_gift", "id",mActivity.getPackageName()));
    layoutActivity = detailView.findViewById(mActivity.getResources().getIdentifier("jh_widget_content_layout_activity", "id",mActivity.getPackageName()));
    layoutWebsite = detailView.findViewById(mActivity.getResources().getIdentifier("jh_widget_content_layout_website", "id",mActivity.getPackageName()));
    layoutNewGame = detailView.findViewById(mActivity.getResources().getIdentifier("jh_widget_content_layout_new_game", "id",mActivity.getPackageName()));

    // All five items share one listener, which branches on the view id.
    layoutAccount.setOnClickListener(noDoubleClickListener);
    layoutActivity.setOnClickListener(noDoubleClickListener);
    layoutGift.setOnClickListener(noDoubleClickListener);
    layoutWebsite.setOnClickListener(noDoubleClickListener);
    layoutNewGame.setOnClickListener(noDoubleClickListener);

    //调用measure()方法，为获取measureWidth和measureHeight做准备
    mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    //设置浮动窗口触摸移动监听
    mFloatView.setOnTouchListener(new View.OnTouchListener() {

      // Returns false in every path so the icon's own click handling still receives the events and
      // the click listener below can toggle the row.
      @SuppressLint("NewApi")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // No dragging while the detail row is open.
        if (isDetailShowed) {
          return false;
        }
        // Any touch restores the icon opacity that auto-hide lowered.
        setFloatViewNormal();

        Rect frame = new Rect();
        //获取窗口可视区域，其 top 即状态栏高度
        mFloatView.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is taken as the status bar height so that y matches window
        // coordinates.
        int statusBarHeight = frame.top;

        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            mTouchX = event.getX();
            mTouchY = event.getY();

            mStartX = x;
            mStartY = y;

            break;
          case MotionEvent.ACTION_MOVE:
            // The window follows the finger; see updateViewPosition.
            updateViewPosition();
            break;
          case MotionEvent.ACTION_UP:
            // dx is where the window's left edge would sit, and it is compared with half the
            // screen width to choose a side. With a 1080 px screen and a 30 px grab offset,
            // releasing at rawX 700 gives dx 670 > 540 and a snap to the right; releasing at rawX
            // 300 gives 270 and a snap to the left.
            float dx = x - mTouchX;

            //移动到中间线一侧的话，就自动靠边
            if (dx <= screenWidth / 2) {
              // Setting x to the grab offset makes updateViewPosition compute wmParams.x = 0; the
              // icon is pinned to the layout's left and the row is placed to its right.
              x = mTouchX;
              Log.d("图标icon吸附在左边");
              RelativeLayout.LayoutParams floatViewLayoutPrams = new RelativeLayout.LayoutParams(mFloatView.getLayoutParams().width, mFloatView.getLayoutParams().height);
              floatViewLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
              RelativeLayout.LayoutParams detailViewLayoutParams = new RelativeLayout.LayoutParams(detailView.getLayoutParams().width, detailView.getLayoutParams().height);
              detailViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, mFloatView.getId());
              mFloatView.setLayoutParams(floatViewLayoutPrams);
              detailView.setLayoutParams(detailViewLayoutParams);
            } else {
              Log.d("图标icon吸附在右边");
              // Setting x to screenWidth plus the offset makes wmParams.x equal the screen width;
              // the icon is pinned right and the row is placed to its left, so it opens toward the
              // screen.
              x = screenWidth + mTouchX;
              RelativeLayout.LayoutParams floatViewLayoutPrams = new RelativeLayout.LayoutParams(mFloatView.getLayoutParams().width, mFloatView.getLayoutParams().height);
              floatViewLayoutPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
              RelativeLayout.LayoutParams detailViewLayoutParams = new RelativeLayout.LayoutParams(detailView.getLayoutParams().width, detailView.getLayoutParams().height);
              detailViewLayoutParams.addRule(RelativeLayout.LEFT_OF, mFloatView.getId());
              mFloatView.setLayoutParams(floatViewLayoutPrams);
              detailView.setLayoutParams(detailViewLayoutParams);
            }

            updateViewPosition();

            // The offsets are cleared after the snapped position is applied, so the next
            // ACTION_DOWN has to set them again.
            mTouchX = mTouchY = 0;

            // The test compares the now snapped x, and y, with the down point; when both
            // differences are under 5 px, the release is forwarded as a tap to the item listener,
            // with the icon as the view.
            if (x - mStartX < 5 && y - mStartY < 5) {
              noDoubleClickListener.onClick(v);
            }
            break;
          default:
            break;
        }
        return false;
      }
    });

    //设置点击事件监听
    mFloatView.setOnClickListener(new NoDoubleClickListener() {

      @SuppressWarnings("deprecation")
      @Override
      public void onNoDoubleClick(View v) {
        // Each click toggles the row; the window itself is resized in showDetailView and
        // hideDetailView.
        Log.d("FloatDialogService " + mFloatLayout.getLayoutParams().width);

        if (!isDetailShowed) {
          showDetailView();
        } else {
          hideDetailView();
        }
      }
    });

    // Starts with only the account item visible and schedules the first auto-hide.
    initDefaultSetting();
    initServerSetting();
  }

  private void setFloatViewNormal() {
    Log.i("setFloatViewNormal");

    // Alpha is on a 0-255 scale: 220 for the row and 240 for the icon; autoHideFloatView lowers
    // the icon to 140.
    Drawable detailBackground = detailView.getBackground();
    detailBackground.setAlpha(220);

    Drawable floatBackground = mFloatView.getBackground();
    floatBackground.setAlpha(240);
  }

  //4秒后收起详情并降低悬浮图标透明度
  private void autoHideFloatView() {
    Log.i("autoHideFloatView");

    if (isAutoHideFinished) {

      isAutoHideFinished = false;

      //开启自动隐藏时长为4秒
      autoHideFloatHandler.postDelayed(new Runnable() {

        // After 4000 ms this collapses the row, dims the icon to 140 and clears the guard so that
        // a later call can schedule again.
        @SuppressWarnings("deprecation")
        @Override
        public void run() {
          hideDetailView();

          Drawable drawable = mFloatView.getBackground();
          drawable.setAlpha(140);

          isAutoHideFinished = true;
        }
      }, 4000);
    }
  }

  /**
   * The window origin is the finger position minus the grab offset: a finger at (500, 800) grabbed
   * 30 px in from each side gives x = 470, y = 770.
   */
  private void updateViewPosition() {
    //更新浮动窗口位置参数，然后通过 wm 的 updateViewLayout(view,params)方法更新位置.
    wmParams.x = (int) (x - mTouchX);
    wmParams.y = (int) (y - mTouchY);
    mWindowManager.updateViewLayout(mFloatLayout, wmParams);
  }

  private void initDefaultSetting() {
    layoutAccount.setVisibility(View.VISIBLE);
    layoutWebsite.setVisibility(View.GONE);
    layoutGift.setVisibility(View.GONE);
    layoutActivity.setVisibility(View.GONE);
    layoutNewGame.setVisibility(View.GONE);

    setFloatViewNormal();
    autoHideFloatView();
  }

  private void initServerSetting() {
  }

  /**
   * Each flag maps to VISIBLE or GONE; GONE removes the item from the row's layout instead of
   * leaving a gap.
   */
  private void setDetailView(boolean isAccountEnable, boolean isGiftEnable, boolean isActivityEnable, boolean isHomePageEnable, boolean isNewGameEnable) {
    if (isAccountEnable) {
      layoutAccount.setVisibility(View.VISIBLE);
    } else {
      layoutAccount.setVisibility(View.GONE);
    }

    if (isGiftEnable) {
      layoutGift.setVisibility(View.VISIBLE);
    } else {
      layoutGift.setVisibility(View.GONE);
    }

    if (isActivityEnable) {
      layoutActivity.setVisibility(View.VISIBLE);
    } else {
      layoutActivity.setVisibility(View.GONE);
    }

    if (isHomePageEnable) {
      layoutWebsite.setVisibility(View.VISIBLE);
    } else {
      layoutWebsite.setVisibility(View.GONE);
    }

    if (isNewGameEnable) {
      layoutNewGame.setVisibility(View.VISIBLE);
    } else {
      layoutNewGame.setVisibility(View.GONE);
    }
  }

  //禁用悬浮窗
  private void disableFloatView() {
    hideFloatView();
  }

  public void showDetailView() {
    try {
      Log.i("showDetailView");

      if (null != detailView) {
        // The window grows to the icon width plus the row width, and its height is set to the
        // icon's width. The params are updated before the row is shown; an exception is only
        // printed, and isDetailShowed keeps its old value.
        wmParams.width = detailView.getWidth() + mFloatView.getWidth();
        wmParams.height = mFloatView.getWidth();

        mWindowManager.updateViewLayout(mFloatLayout, wmParams);

        isDetailShowed = true;
        detailView.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void hideDetailView() {
    try {
      Log.i("FloatDialogService hideDetailView");

      if (null != detailView) {
        // Shrinks the window back to a square of the icon's width and clears isDetailShowed, which
        // enables dragging again.
        wmParams.width = mFloatView.getWidth();
        wmParams.height = mFloatView.getWidth();
        mWindowManager.updateViewLayout(mFloatLayout, wmParams);

        detailView.setVisibility(View.INVISIBLE);
        detailView.setVisibility(View.GONE);

        isDetailShowed = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onDestroy() {
    destroyFloatView();
  }

  public void hideFloatView() {
    Log.d("hideFloatView....");

    if (null != mFloatLayout) {
      Log.d("hideFloatView");
      // Collapsing the row first shrinks the window before it is hidden; the window stays attached
      // to the WindowManager.
      hideDetailView();
      mFloatLayout.setVisibility(View.INVISIBLE);
    }
  }

  public void showFloatView() {
    Log.d("showFloatView....");

    if (null != mFloatLayout) {
      Log.d("showFloatView");
      mFloatLayout.setVisibility(View.VISIBLE);
      mFloatView.setVisibility(View.VISIBLE);
    }
  }

  public void destroyFloatView() {
    try {
      Log.d("destroyFloatView...");

      //销毁悬浮窗口
      if (mFloatLayout != null) {
        // removeView detaches the window; errors such as a view that is no longer attached are
        // caught and printed.
        Log.d("destroyFloatView");
        //移除悬浮窗口
        mWindowManager.removeView(mFloatLayout);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
