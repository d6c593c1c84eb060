package com.ralbetec.android.spavatars.library.interfaces;

import com.tencent.mmkv.MMKVLogLevel;

/**
 * Start-up side of the MMKV store module.
 */
public interface IInitSpAvatars {
    void init(boolean isDebug);

    void init(String rootDir, boolean isDebug);

    void logLevel(MMKVLogLevel logLevel);

    /**
     * Copies the named SharedPreferences files into MMKV stores of the same ids.
     */
    void importFromSharedPreferences(boolean removePref, String... prefNames);
}
