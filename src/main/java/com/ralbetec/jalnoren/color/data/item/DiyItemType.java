/*
 * Source-retained annotation naming DIY list item types as int constants: MODEL 0, STICKER 1 and
 * OTHER 999.
 */
package com.ralbetec.jalnoren.color.data.item;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describe: DIY的ItemType
 * <p>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DiyItemType {
    /**
     * 模板
     */
    int MODEL = 0;
    /**
     * 贴纸
     */
    int STICKER = 1;

    int OTHER = 999;
}
