package com.jalnoren.utils;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Free and total space of the app's data partition.
 */
public final class SdUtil {

    private static final long MB = 1024L * 1024L;
    private static final long GB = 1024L * MB;
    /**
     * Below this much free space snapshots are not saved.
     */
    private static final long MIN_FREE_SPACE = 100 * MB;

    private SdUtil() {
    }

    public static long getSDAvailableSizeByte() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getSDTotalSize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNoEnoughSpace() {
        return getSDAvailableSizeByte() < MIN_FREE_SPACE;
    }

    /**
     * Free space as a report bucket: "<100M", "<500M", "<1G", then whole-GB buckets up to "<20G",
     * and ">=20G".
     */
    public static String getFormatSizeForAnalysis(long size) {
        if (size < 100 * MB) {
            return "<100M";
        }
        if (size < 500 * MB) {
            return "<500M";
        }
        if (size < GB) {
            return "<1G";
        }
        long[] limits = {2, 5, 10, 20};
        for (long limit : limits) {
            if (size < limit * GB) {
                return "<" + limit + "G";
            }
        }
        return ">=20G";
    }

    /**
     * Total space rounded up to the next power of two in GB, as sold ("32G", "64G", ...).
     */
    public static String getFormatSizeForTotal(long size) {
        long gb = 1;
        while (gb * GB < size) {
            gb <<= 1;
        }
        return String.format(Locale.US, "%dG", gb);
    }
}
