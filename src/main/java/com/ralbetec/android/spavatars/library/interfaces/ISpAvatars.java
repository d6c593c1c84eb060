package com.ralbetec.android.spavatars.library.interfaces;

import com.ralbetec.android.base.module.IPersistAvatars;

/**
 * Store side of the MMKV store module.
 */
public interface ISpAvatars extends IPersistAvatars {
}
