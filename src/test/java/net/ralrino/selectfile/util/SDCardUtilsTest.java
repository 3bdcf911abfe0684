/*
 * Checks SDCardUtils against Robolectric's storage shadows. Roots are registered through the
 * StorageManager shadow so that getPaths and getVolumes can see them. For getVolumes, the
 * manager's private IStorageManager is replaced with one that returns hand-built VolumeInfo
 * records, and their disk flags set each root's type.
 */
package net.ralrino.selectfile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.ralrino.selectfile.bean.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SDCardUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StorageManager sm = context.getSystemService(StorageManager.class);
    private final String internal = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Reports a volume at each path to getVolumePaths. */
    private void addVolumePaths(String... paths) {
        for (String path : paths) {
            shadowOf(sm).addStorageVolume(new StorageVolumeBuilder(path, new File(path), path,
                    UserHandle.CURRENT, Environment.MEDIA_MOUNTED).build());
        }
    }

    @Test
    public void getPathsListsEachRootOnce() {
        addVolumePaths(internal, "/storage/card");
        String[] paths = SDCardUtils.getPaths(context);
        // The internal root is registered here. The next test gets it back without registering it,
        // yet the count here must be two, so getPaths must not list it twice.
        assertEquals(2, paths.length);
        assertEquals(Set.of(internal, "/storage/card"), Set.of(paths));
    }

    @Test
    public void getVolumesNamesAndTypesEachRoot() {
        addVolumePaths("/storage/sd-a", "/storage/sd-b", "/storage/usb", "/storage/other");
        VolumeInfo[] volumes = {
                volume("/storage/sd-a", DiskInfo.FLAG_SD), volume("/storage/sd-b", DiskInfo.FLAG_SD),
                volume("/storage/usb", DiskInfo.FLAG_USB), volume("/storage/other", 0)};
        // Replaces the manager's private binder so that getVolumes, for any flags, returns the
        // four records built above instead of asking the system.
        ReflectionHelpers.setField(sm, "mStorageManager", new IStorageManager.Default() {
            @Override
            public VolumeInfo[] getVolumes(int flags) {
                return volumes;
            }
        });
        Map<String, String> found = new HashMap<>();
        for (FileInfo info : SDCardUtils.getVolumes(context)) {
            found.put(info.getPath(), info.getType() + " " + info.getName());
        }
        // SD cards are numbered in the order the paths come out of a HashSet, which is not fixed.
        assertEquals(Set.of("1 SDCARD1", "1 SDCARD2"), Set.of(found.remove("/storage/sd-a"), found.remove("/storage/sd-b")));
        // The remaining roots are checked by type and name: FLAG_USB on /storage/usb gives 2 and
        // USB1, and flags 0 on /storage/other give 0 and the path's last segment. The internal
        // root was never registered, yet it comes back as type 0 with its fixed name.
        assertEquals(Map.of(internal, "0 内部存储", "/storage/usb", "2 USB1", "/storage/other", "0 other"), found);
    }

    private static VolumeInfo volume(String path, int diskFlags) {
        VolumeInfo volume = new VolumeInfo(path, VolumeInfo.TYPE_PUBLIC, new DiskInfo(path, diskFlags), null);
        // The constructor leaves path unset, so it is assigned here to give each record the same
        // path that addVolumePaths reported for that root.
        volume.path = path;
        return volume;
    }

    @Test
    public void getVolumesIsNullWhenVolumesCannotBeRead() {
        addVolumePaths("/storage/card");
        // Here mStorageManager is left as Robolectric provides it, and the whole result must be
        // null rather than a partial list.
        assertNull(SDCardUtils.getVolumes(context));
    }
}
