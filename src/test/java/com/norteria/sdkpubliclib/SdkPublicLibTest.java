/*
 * Checks the shared library under Robolectric: PermissionManager for activities, support fragments
 * and API levels below 23, the failure handling of PluginReflectApi.invoke, BasePreference
 * storage, and Cryptography.md5. The permission tests share one PermissionCallBack that records
 * each outcome as text in `answers`. The answer helper plays the system permission screen, so each
 * request is followed by one answer call before the next request. The order of entries in
 * `answers` is what the permission tests assert.
 */
package com.norteria.sdkpubliclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.plug.PluginReflectApi;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Cryptography;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SdkPublicLibTest {
    /**
     * The one permission every permission test asks for.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Each entry is the outcome kind, a space and the permission, in the order the callbacks ran.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallBack callBack = new PermissionCallBack() {
        @Override
        public void accept(String permission) {
            answers.add("accept " + permission);
        }

        @Override
        public void reject(String permission) {
            answers.add("reject " + permission);
        }

        @Override
        public void alwaysReject(String permission) {
            answers.add("alwaysReject " + permission);
        }
    };

    /** The user answers the system permission dialog the last request opened. */
    private static void answer(Activity activity, int result) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the permission-request intent that the last request started for result. If no
        // request was started, this throws.
        Intent dialog = shadow.getNextStartedActivityForResult().intent;
        // Returns to that request the extras the system screen sends back: the names array holding
        // PHONE and the results array holding the given grant or deny value.
        shadow.receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void activityRequestIsAnsweredThroughThePermissionFragments() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionManager.getInstance().requestPermissions(activity, PHONE, callBack);
        // Checks that the request really reached the activity before the test answers it.
        assertEquals(PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // One answer per request; a second call without a new request would find no started
        // intent.
        answer(activity, PackageManager.PERMISSION_GRANTED);

        // a plain Activity goes through the framework twin
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.getInstance().requestPermissions(plain, PHONE, callBack);
        answer(plain, PackageManager.PERMISSION_GRANTED);

        // One accept for the FragmentActivity and one for the plain Activity, in that order.
        assertEquals("[accept " + PHONE + ", accept " + PHONE + "]", answers.toString());
    }

    @Test
    public void fragmentRequestTellsRejectFromAlwaysReject() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        // commitNow attaches the fragment at once, so the request below can use it right away.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        // With a rationale to show, a denial counts as an ordinary reject.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        PermissionManager.getInstance().requestPermissions(page, PHONE, callBack);
        // The fragment's request runs through its host activity, so the answer goes to the
        // activity.
        answer(activity, PackageManager.PERMISSION_DENIED);
        // denied with "don't ask again": the system shows no rationale any more
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        PermissionManager.getInstance().requestPermissions(page, PHONE, callBack);
        answer(activity, PackageManager.PERMISSION_DENIED);

        // The same denial yields reject while a rationale is shown and alwaysReject once none is.
        assertEquals("[reject " + PHONE + ", alwaysReject " + PHONE + "]", answers.toString());
    }

    @Test
    public void belowApi23EachPermissionIsAcceptedAtOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // Makes the code see API 22. Runtime permissions start at API 23, so below that each
        // request is accepted at once with no dialog and no answer call.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            PermissionManager.getInstance().requestPermissions(activity, PHONE, callBack);
            PermissionManager.getInstance().requestPermissions(plain, PHONE, callBack);
        } finally {
            // Restores the real level even if a request throws, so later tests see the usual SDK
            // level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        assertEquals("[accept " + PHONE + ", accept " + PHONE + "]", answers.toString());
    }

    /** A plugin whose methods fail while they run. */
    public static class Plugin extends PluginReflectApi {
        /**
         * Counts the calls that reached a method body, to show that invoke does not retry.
         */
        int runs;

        public void fail() {
            runs++;
            throw new IllegalStateException();
        }

        public void fail(String why) {
            runs++;
            throw new IllegalStateException(why);
        }

        Object[] invokeBoth() {
            // The first call finds the no-argument fail by name. The second names the parameter
            // types so that it finds the String overload.
            return new Object[]{invoke("fail"), invoke("fail", new Class[]{String.class}, new Object[]{"x"})};
        }
    }

    @Test
    public void pluginMethodThatThrowsRunsOnce() {
        Plugin plugin = new Plugin();
        // When the called method throws, invoke passes back null instead of the exception.
        assertEquals("[null, null]", java.util.Arrays.toString(plugin.invokeBoth()));

        // Two runs for two invokes: each throwing method ran exactly once.
        assertEquals(2, plugin.runs);
    }

    @Test
    public void preferencesKeepValuesAndMd5IsLowercaseHex() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Values written through one BasePreference are read back through a second one on the same
        // context, so the values are stored, not held in the object.
        BasePreference preference = new BasePreference(activity);
        preference.setString("autoOpenId", "open-1");
        preference.setBoolean("canYsdkLogin", true);
        preference.setInt("screen_bangs", 3);

        BasePreference again = new BasePreference(activity);
        assertEquals("open-1", again.getString("autoOpenId"));
        assertTrue(again.getBoolean("canYsdkLogin"));
        assertEquals(3, again.getInt("screen_bangs"));
        // A key never written reads as null for strings.
        assertNull(again.getString("third_sdk_status"));
        // A missing boolean reads as false, and the overload with a default returns that default.
        assertFalse(again.getBoolean("is_ysdk_day_status"));
        assertTrue(again.getBoolean("is_ysdk_day_status", true));

        // The known MD5 digest of "abc", checked as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Cryptography.md5("abc"));
    }
}
