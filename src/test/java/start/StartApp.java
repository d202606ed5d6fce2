/*
 * Drives one app launch under Robolectric against the local SDK server and dumps a report. The
 * server starts first and is stopped in the finally block, so it is stopped even when the launch
 * or a report step throws. The activity is set up, then the main looper is idled repeatedly so
 * posted callbacks run. After that the view tree is walked for visible texts, and the toast, next
 * intent, Lua bridge calls and server requests are appended. Last, the decor view is drawn into a
 * bitmap and saved as a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * The start (README): starts the stand-in server, launches the activity named by -Dactivity
 * (default the game's launcher), lets it run for a few seconds, then writes what is on screen,
 * the latest toast and what the game's Lua side received to target/start.txt, and the screen to
 * target/start.png. Not a test: surefire's default run does not pick this name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        StringBuilder out = new StringBuilder();
        try {
            String name = System.getProperty("activity", "com.lanvelor.AppActivity");
            // Class.forName resolves the -Dactivity name, and asSubclass throws ClassCastException
            // when that class is not an Activity; setup() drives create, start, postCreate, resume
            // and visible, so the decor view is attached before it is read.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
            // Thirty rounds of idle plus a 100 ms sleep give about three seconds of wall time, so
            // results posted from background threads (HTTP callbacks, for instance) reach the main
            // looper and run.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            out.append("activity: ").append(name).append('\n').append("screen texts:\n");
            texts(root, out);
            if (ShadowToast.shownToastCount() > 0) {
                out.append("latest toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            }
            // peek leaves the intent queued; it is null when the activity started nothing.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                out.append("started next: ").append(next).append('\n');
            }
            out.append("Lua received:\n");
            for (Cocos2dxLuaJavaBridge.Call call : Cocos2dxLuaJavaBridge.calls) {
                out.append("  ").append(call).append('\n');
            }
            out.append("server requests:\n");
            for (SdkServer.Req req : server.requests) {
                out.append("  ").append(req.host).append('/').append(req.path).append(' ').append(req.params).append('\n');
            }

            // A view that has not been laid out reports size 0, and createBitmap rejects a zero
            // width or height, so 480x800 is used then.
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Creates target before the stream is opened; FileOutputStream fails when the folder
            // is missing.
            new File("target").mkdirs();
            try (OutputStream png = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            out.append("screen: target/start.png\n");
        } finally {
            // Stopping the server comes first in finally, so it is stopped even when writing the
            // report fails.
            server.stop();
            Files.write(new File("target/start.txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
            System.out.print(out);
        }
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE (INVISIBLE or GONE) is skipped
     * along with its whole subtree, and a TextView or a subclass such as Button is listed only
     * when its text is non-empty, giving a line like "  [Button] OK".
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
