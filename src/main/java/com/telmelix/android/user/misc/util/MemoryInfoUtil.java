package com.telmelix.android.user.misc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Memory and storage figures of the device in whole megabytes (MiB), as the system info sent to
 * the server reports them.
 */
public class MemoryInfoUtil {

    private static final long BYTES_PER_MB = 1024L * 1024L;

    private MemoryInfoUtil() {
    }

    public static long getTotalRAM(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return memoryInfo == null ? 0 : formatSize(memoryInfo.totalMem);
    }

    public static long getAvailableRAM(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return memoryInfo == null ? 0 : formatSize(memoryInfo.availMem);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Size of the internal data partition.
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    /**
     * Bytes to whole megabytes, rounded down: 5 767 168 bytes gives 5.
     */
    public static long formatSize(long bytes) {
        return bytes / BYTES_PER_MB;
    }
}
