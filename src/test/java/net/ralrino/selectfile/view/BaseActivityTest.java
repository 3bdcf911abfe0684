/*
 * Drives BaseActivity's storage permission flow through a subclass that logs each onPermsGranted
 * and onPermsDenied call with its request code. Each test then compares the whole sequence of
 * answers. From Android 11 the answer follows the all-files-access app op, with a trip to the
 * system settings screen when the op is not allowed. Before Android 11 it goes through the runtime
 * permission request, whose results the test feeds in by hand.
 */
package net.ralrino.selectfile.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class StorageActivity extends BaseActivity {
        final List<String> answers = new ArrayList<>();

        @Override
        protected void onPermsGranted(int requestCode) {
            answers.add("granted " + requestCode);
        }

        @Override
        protected void onPermsDenied(int requestCode) {
            answers.add("denied " + requestCode);
        }
    }

    /**
     * JUnit builds a new test instance per method, so each test gets its own created, started and
     * resumed activity and an empty answer log.
     */
    private final StorageActivity activity = Robolectric.setupActivity(StorageActivity.class);

    /**
     * Sets the all-files-access app op for this app's uid and package.
     */
    private void setAllFilesAccess(int mode) {
        activity.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void allFilesAccessFromAndroid11() {
        ShadowEnvironment.addExternalDir("storage");
        ShadowActivity shadow = shadowOf(activity);
        // A result that arrives before any request must be ignored: the log ends up holding only
        // the answer to request 5.
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        // With the op still at its default here, the request is answered granted at once and no
        // settings screen is started.
        activity.requestStoragePermission(5);
        assertEquals("[granted 5]", activity.answers.toString());
        assertNull(shadow.getNextStartedActivity());

        setAllFilesAccess(AppOpsManager.MODE_IGNORED);
        activity.requestStoragePermission(7);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:uni.UNI4F80C34"), settings.getData());
        // Cancelling the settings screen while the op is still ignored must yield denied 7.
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);

        activity.requestStoragePermission(7);
        settings = shadow.getNextStartedActivityForResult().intent;
        // The op is allowed while the settings screen is open, so returning from it must yield
        // granted 7.
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("[granted 5, denied 7, granted 7]", activity.answers.toString());
    }

    @Test
    public void runtimePermissionsBeforeAndroid11() {
        // Forces the pre-Android 11 path. SDK_INT is a static field, so the finally block puts 35
        // back even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            activity.requestStoragePermission(3);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            assertEquals(3, request.requestCode);
            assertArrayEquals(asked, request.requestedPermissions);
            int granted = PackageManager.PERMISSION_GRANTED;
            // One denied entry gives denied and all granted gives granted. Empty arrays, which
            // Android delivers for an interrupted request, also give denied.
            activity.onRequestPermissionsResult(3, asked, new int[] {granted, PackageManager.PERMISSION_DENIED});
            activity.onRequestPermissionsResult(3, asked, new int[] {granted, granted});
            activity.onRequestPermissionsResult(3, new String[0], new int[0]);
            assertEquals("[denied 3, granted 3, denied 3]", activity.answers.toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
