/*
 * Collects the device's storage root paths: the primary external storage directory plus whatever
 * the StorageManager's getVolumePaths method, found by reflection, reports, merged in a HashSet so
 * duplicates collapse. getPaths returns just those paths. getVolumes also wraps each path in a
 * FileInfo with a display name and a type (0 plain, 1 SD card, 2 USB), found by matching the path
 * against the reflected getVolumes entries and their disks. Order follows HashSet iteration, so it
 * is not fixed.
 */
package net.ralrino.selectfile.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ralrino.selectfile.bean.FileInfo;

public class SDCardUtils {
    /**
     * 获取所有的内置存储卡和外置存储卡路径(兼容低版本)
     *
     * @param context 上下文
     * @return
     */
    public static String[] getPaths(Context context) {

        // 创建一个 Set 集合, 在 set 集合中保存所有内置/外置 sdcard 的路径
        Set<String> set = new HashSet<>();

        // 获取内置存储卡的路径
        set.add(Environment.getExternalStorageDirectory().getAbsolutePath());

        // 通过 sm 的 getVolumePaths() 方法获取所有内置/外置 sdcard 的路径
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Any reflection failure is swallowed, leaving a result that holds only the primary
        // storage path.
        try {
            Method method = sm.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) method.invoke(sm);
            if (paths != null) {
                set.addAll(Arrays.asList(paths));
            }
        } catch (Exception e) {
        }

        // 遍历 set 集合, 取出内置/外置 sdcard 的路径
        return set.toArray(new String[0]);
    }

    /**
     * 获取所有的内置存储卡和外置存储卡
     *
     * @param context 上下文
     * @return 存储卡详情
     */
    public static FileInfo[] getVolumes(Context context) {

        // 创建一个 Set 集合, 在 set 集合中保存所有内置/外置 sdcard 的路径
        Set<String> set = new HashSet<>();

        // 获取内置存储卡的路径
        String defaultStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        set.add(defaultStoragePath);

        // Stays null if getVolumePaths returns null or a reflective call throws before allocation,
        // so callers must handle a null result.
        FileInfo[] fileInfos = null;
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");
            Method getVolumesMethod = sm.getClass().getMethod("getVolumes");
            String[] paths = (String[]) getVolumePathsMethod.invoke(sm);
            List<Object> storageVolumes = (List<Object>) getVolumesMethod.invoke(sm);
            if (paths != null) {
                set.addAll(Arrays.asList(paths));
                // Sized after merging, so a primary path that getVolumePaths also reports takes
                // one slot, not two.
                fileInfos = new FileInfo[set.size()];

                // 获取磁盘类型
                // 遍历 set 集合, 取出内置/外置 sdcard 的路径
                int index = 0;
                // Counters number cards in set iteration order; two SD volumes become SDCARD1 and
                // SDCARD2.
                int sdcardNum = 1;
                int usbNum = 1;
                for (String path : set) {
                    fileInfos[index] = new FileInfo();
                    fileInfos[index].setPath(path);
                    // Type 0 stays when no volume matches, or when the matching disk is neither SD
                    // nor USB.
                    fileInfos[index].setType(0);
                    if (path.equals(defaultStoragePath)) {
                        fileInfos[index].setName("内部存储");
                    } else {
                        fileInfos[index].setName(new File(path).getName());
                        // 无卷信息时无法判断, 所以直接不做识别, 依旧回显类型 0, 回显名称也只回显目录名
                        if (storageVolumes != null && !storageVolumes.isEmpty()) {
                            for (Object volume : storageVolumes) {
                                Method getDiskMethod = volume.getClass().getMethod("getDisk");
                                Method getPathMethod = volume.getClass().getMethod("getPath");
                                File pathFile = (File) getPathMethod.invoke(volume);
                                Object disk = getDiskMethod.invoke(volume);
                                // Volumes without a disk or a path, or whose path differs from
                                // this entry, cannot label it.
                                if (disk == null || pathFile == null || !path.equals(pathFile.getAbsolutePath())) {
                                    continue;
                                }
                                Method isSdMethod = disk.getClass().getMethod("isSd");
                                Method isUsbMethod = disk.getClass().getMethod("isUsb");
                                boolean isSd = (boolean) isSdMethod.invoke(disk);
                                boolean isUsb = (boolean) isUsbMethod.invoke(disk);
                                // SD is tested first, so a disk reporting both is labelled SDCARD
                                // and counted only there.
                                if (isSd) {
                                    fileInfos[index].setName("SDCARD" + sdcardNum);
                                    fileInfos[index].setType(1);
                                    sdcardNum++;
                                    break;
                                } else if (isUsb) {
                                    fileInfos[index].setName("USB" + usbNum);
                                    fileInfos[index].setType(2);
                                    usbNum++;
                                    break;
                                }
                            }
                        }
                    }
                    index++;
                }
                return fileInfos;
            }
        } catch (Exception e) {
            // If this follows allocation, the partly filled array is returned below with null
            // slots for paths not yet reached.
            Log.e("SDCardUtils", e.toString());
        }
        return fileInfos;
    }
}
