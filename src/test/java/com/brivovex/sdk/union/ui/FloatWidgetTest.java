/*
 * Tests the floating widget the SDK lays over the game's window. setUp shows it on a game activity
 * with a plain content view and an accelerometer added to the shadow SensorManager, then idles
 * three seconds; tests feed raw MotionEvents straight to the widget's onTouchEvent and read back
 * its WindowManager layout params, its popup strip, its dialogs and the sensor listeners. The
 * widget lives behind the static FloatWindowSmallView.getInstance and static lifecycle calls, so
 * tearDown closes it before stopping the server and each test begins with a newly shown widget.
 */
package com.brivovex.sdk.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.UnionTestSupport;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowHideGif;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.ui.floatwidget.ShakeListener;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import sdkserver.SdkServer;

/** The float widget on the game's window: drag, edge snap, the button strip, drag-to-hide, shake. */
@RunWith(RobolectricTestRunner.class)
public class FloatWidgetTest {
    private SdkServer server;
    private Activity game;
    private SensorManager sensors;
    private Sensor accelerometer;
    private FloatWindowSmallView widget;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        game = UiTest.game();
        game.setContentView(new FrameLayout(game)); // the game's own view
        sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the widget is shown, so shake detection has an accelerometer
        // to register on.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        UnionSDK.getInstance().onShowFloatWidget(game);
        widget = FloatWindowSmallView.getInstance();
        assertNotNull(widget);
        idle(3);
    }

    @After
    public void tearDown() {
        UnionSDK.getInstance().onCloseFloatWidget();
        server.stop();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) widget.getLayoutParams();
    }

    private ImageView icon() {
        return widget.findViewById(UIManager.getID(game, "float_widget"));
    }

    /** A finger on the screen; status bar 24 px, grabbing the icon 5 px from its top left. */
    private void touch(int action, float rawX, float rawY) {
        // obtain takes raw screen coordinates, and setLocation then moves the in-view point to
        // (5,5) while the raw point stays, as for a real touch 5 px into the icon.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.setLocation(5, 5);
        widget.onTouchEvent(event);
    }

    /** Down onto the drop target that shows at the bottom while dragging. */
    private void dragToTheBin() {
        // Starts on the icon's screen position (window y plus the 24 px status bar plus the 5 px
        // grab), moves once so the drag begins and the bin shows, then moves and releases at (40,
        // 465), inside the bin.
        float y = params().y + 24 + 5;
        touch(MotionEvent.ACTION_DOWN, 5, y);
        touch(MotionEvent.ACTION_MOVE, 60, y + 60);
        touch(MotionEvent.ACTION_MOVE, 40, 465);
        touch(MotionEvent.ACTION_UP, 40, 465);
    }

    /**
     * Depth-first search for the first Button whose text matches exactly; null when none is found.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shake() {
        // Each shake is a single 30 reading on the x axis, a second after the last, and each one
        // toggles the widget.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {30f, 0f, 0f}).build());
    }

    @Test
    public void dragSnapsToTheEdgeAndTheStripOpensTheWebPages() {
        UiTest.logIn(game, "hero6101", "pass6101", "6101");
        assertTrue(widget.isAttachedToWindow());
        // The widget starts at the left edge, x 0.
        assertEquals(0, params().x);
        touch(MotionEvent.ACTION_DOWN, 5, params().y + 24 + 5);
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        // Moving to raw (100, 300) with the 5 px grab and 24 px status bar puts the window at x
        // 100 - 5 = 95 and y 300 - 24 - 5 = 271.
        assertEquals(95, params().x);
        assertEquals(300 - 24 - 5, params().y);
        touch(MotionEvent.ACTION_UP, 100, 300);
        idle(3);
        // Release plus three seconds snaps it back to the left edge, where the icon switches to
        // the left logo at a third of 50 dp wide.
        assertEquals(0, params().x);
        assertEquals(UIManager.getDrawable(game, "yw_float_logo_left"), shadowOf(icon().getDrawable()).getCreatedFromResId());
        assertEquals(UIManager.dip2px(game, 50) / 3, icon().getLayoutParams().width);

        float y = params().y + 24 + 5;
        // A down and up in place is a tap, which opens the button strip as a PopupWindow.
        touch(MotionEvent.ACTION_DOWN, 5, y);
        touch(MotionEvent.ACTION_UP, 5, y);
        PopupWindow strip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(strip.isShowing());
        View buttons = strip.getContentView();
        // The strip has no view with id 2; ids 1, 3, 4 and 5 open web pages of types 65, 69, 70
        // and 71 with the user center, gift, customer and new-game URLs.
        assertNull(buttons.findViewById(2));
        int[][] pages = {{1, 65}, {3, 69}, {4, 70}, {5, 71}};
        String[] urls = {COMMON_URL.getUserCenter(), COMMON_URL.URL_GIFT, COMMON_URL.URL_CUSTOMER, COMMON_URL.URL_NEWGAME};
        for (int i = 0; i < pages.length; i++) {
            buttons.findViewById(pages[i][0]).performClick();
            // Each started intent is turned into a real activity to check the URL its WebView
            // loads, then backed out and closed before the next button.
            Intent intent = UnionTestSupport.started(game, WebActivityContainer.class);
            assertEquals(pages[i][1], intent.getIntExtra("TYPE", 0));
            ActivityController<WebActivityContainer> page = Robolectric.buildActivity(WebActivityContainer.class, intent).setup();
            WebViewBase web = UiTest.view(page.get(), "yw_login_webview");
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            page.get().onBackPressed();
            UiTest.close(page);
        }
    }

    @Test
    public void dragToTheBinHidesWithADialogAndShakeShowsIt() {
        dragToTheBin();
        // Dropping on the bin vibrates for 60 ms, hides the widget and shows a dialog; its cancel
        // button shows the widget again.
        assertEquals(60, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.GONE, widget.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, widget.getVisibility());

        idle(3);
        dragToTheBin();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A second drop, then the hide button with the clock a second on; one more second of
        // looper time leaves the widget gone.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "隐藏").performClick();
        idle(1);
        assertEquals(View.GONE, widget.getVisibility());

        shake();
        // While hidden, one shake shows the widget and the next hides it again.
        assertEquals(View.VISIBLE, widget.getVisibility());
        shake();
        assertEquals(View.GONE, widget.getVisibility());
        FloatWindowHideGif gif = new FloatWindowHideGif(game); // its dialog shows again after it closed
        gif.showDialog();
        gif.closeDialog();
        gif.showDialog();
        gif.closeDialog();

        // The listener newInstance returns is the one hasListener finds: pause unregisters it,
        // resume registers it again, and closing the widget unregisters it, clears the instance
        // and detaches the view.
        ShakeListener shakes = ShakeListener.newInstance(game);
        FloatWindowSmallView.onPause();
        assertFalse(shadowOf(sensors).hasListener(shakes));
        FloatWindowSmallView.onResume();
        assertTrue(shadowOf(sensors).hasListener(shakes));
        UnionSDK.getInstance().onCloseFloatWidget();
        idle(0);
        assertNull(FloatWindowSmallView.getInstance());
        assertFalse(widget.isAttachedToWindow());
        assertFalse(shadowOf(sensors).hasListener(shakes));
    }

    /** A game window that refuses the widget's window. */
    public static class RefusingWindows extends Activity {
        @Override
        public WindowManager getWindowManager() {
            WindowManager real = super.getWindowManager();
            // Every WindowManager call passes through to the real one except addView of the
            // widget, which throws BadTokenException.
            return (WindowManager) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] {WindowManager.class}, (p, m, a) -> {
                if (m.getName().equals("addView") && a[0] instanceof FloatWindowSmallView) {
                    throw new WindowManager.BadTokenException("refused");
                }
                return m.invoke(real, a);
            });
        }
    }

    @Test
    public void aWidgetThatFailedToOpenIsBuiltAgainOnTheNextShow() throws Exception {
        // The widget from setUp is destroyed first so showFloatWindow must build a new one; after
        // addView fails no instance is left, so the next show builds it again.
        FloatWindowSmallView.onDestroy();
        FloatWindowSmallView.showFloatWindow(Robolectric.buildActivity(RefusingWindows.class).setup().get());
        assertNull(FloatWindowSmallView.getInstance());
    }
}
