/*
 * Maps sticker category names to tab icon drawable IDs. The table is filled once in a static
 * block, and lookups return 0 when nothing is found.
 */
package com.ralbetec.jalnoren.color.ui.view.sticker;

import android.text.TextUtils;

import com.jalnoren.plugin.color.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 贴纸资源常量
 *
 */
public class StickerResourceConst {

    //边框无
    public static final String FRAME_EMPTY_NAME = "frame_none";
    /**
     * Same key as the frame entry in the map below, so getResource(FRAME_CLASSIFY_NAME) gives the
     * frame tab icon, while FRAME_EMPTY_NAME has no entry.
     */
    public static final String FRAME_CLASSIFY_NAME = "frame";

    private static final Map<String, Integer> STICKER_RES_MAP = new HashMap<>();

    static {
        STICKER_RES_MAP.put("custom", R.drawable.color_tab_crown);
        STICKER_RES_MAP.put("frame", R.drawable.color_tab_frame);
        STICKER_RES_MAP.put("decorate", R.drawable.color_tab_decorate);
        STICKER_RES_MAP.put("nature", R.drawable.color_tab_nature);
        STICKER_RES_MAP.put("magic", R.drawable.color_tab_magic);
        STICKER_RES_MAP.put("food", R.drawable.color_tab_food);
        STICKER_RES_MAP.put("word", R.drawable.color_tab_word);
        STICKER_RES_MAP.put("letter", R.drawable.color_tab_letter);
    }

    /**
     * Null, empty and unknown names all return 0, which Android never uses as a real resource ID,
     * so callers can test for 0.
     */
    public static int getResource(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Integer itemResource = STICKER_RES_MAP.get(name);
        if (itemResource == null) {
            return 0;
        }
        return itemResource;
    }
}
