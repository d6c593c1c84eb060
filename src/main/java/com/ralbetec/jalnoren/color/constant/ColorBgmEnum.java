/*
 * Catalogue of background music tracks. Each entry ties a string id to an mp3 asset under bgm/ and
 * a string resource for its display title. The entries list is built once from values() when the
 * class loads and is returned by getEntries.
 */
package com.ralbetec.jalnoren.color.constant;

import androidx.annotation.StringRes;

import com.jalnoren.plugin.color.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ColorBgmEnum {
    Bgm020001("bgmq02001", "bgm/bgmq02001.mp3", R.string.color_bgm_title_1),
    Bgm020002("bgmq02002", "bgm/bgmq02002.mp3", R.string.color_bgm_title_2),
    Bgm020003("bgmq02003", "bgm/bgmq02003.mp3", R.string.color_bgm_title_3),
    Bgm020004("bgmq02004", "bgm/bgmq02004.mp3", R.string.color_bgm_title_4),
    Bgm020005("bgmq02005", "bgm/bgmq02005.mp3", R.string.color_bgm_title_5),
    Bgm020006("bgmq02006", "bgm/bgmq02006.mp3", R.string.color_bgm_title_6),
    Bgm020009("bgmq02009", "bgm/bgmq02009.mp3", R.string.color_bgm_title_9),
    /**
     * Entry 9 is declared before entry 8, so ordinals, values() and getEntries all list 9 first.
     */
    Bgm020008("bgmq02008", "bgm/bgmq02008.mp3", R.string.color_bgm_title_8);


    public final @NotNull String getAssetPath() {
        return assetPath;
    }

    private final @NotNull String assetPath;

    /**
     * Each id equals its asset file name without the folder and extension, for example bgmq02001
     * and bgm/bgmq02001.mp3.
     */
    public final @NotNull String getId() {
        return id;
    }

    private final @NotNull String id;

    private final int titleRes;

    public final int getTitleRes() {
        return titleRes;
    }

    /**
     * Filled from values() in declaration order, so it follows the same order as the constants.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private ColorBgmEnum(String id, String assetPath, @StringRes int titleRes) {
        this.id = id;
        this.assetPath = assetPath;
        this.titleRes = titleRes;
    }

    @NotNull
    public static EnumEntries<ColorBgmEnum> getEntries() {
        return $ENTRIES;
    }

}
