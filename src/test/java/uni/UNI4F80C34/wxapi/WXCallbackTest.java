/*
 * Checks that the two WeChat callback activities can be reached by explicit component name, are
 * exported, and close as soon as they are set up. The payment one must also close with
 * RESULT_CANCELED.
 */
package uni.UNI4F80C34.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {
    /** Starts the activity the way the WeChat app does: an Intent naming the component, resolved through the manifest. */
    private Activity startFromWeChat(String name) throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName("uni.UNI4F80C34", "uni.UNI4F80C34.wxapi." + name));
        // Resolving through the package manager, rather than naming the class directly, fails the
        // test when the manifest lacks the entry. The class then loaded is the one the manifest
        // names.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertTrue(info.exported);
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void loginAnswerCloses() throws Exception {
        startFromWeChat("WXEntryActivity");
    }

    @Test
    public void payAnswerClosesUnpaid() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(startFromWeChat("WXPayEntryActivity")).getResultCode());
    }
}
