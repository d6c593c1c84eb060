/*
 * Holds static lookup tables used by the palette UI, all filled once in the static block except
 * `TAB_ONLINE_MAP`. That map is filled at runtime through `addOnlineMaterialGroupPicUrl`, so a
 * read returns "" until the matching add has run. Code names map to drawable ids for main tabs,
 * effect sub-tabs and tool buckets. Effect tab keys map to image paths, and legacy material paths
 * map to their current file names. The getters fall back to 0, "" or the input path when a key is
 * missing, so callers never receive null from them.
 */
package com.ralbetec.jalnoren.color.ui.view.palette;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.jalnoren.plugin.color.R;
import com.jalnoren.utils.KidsUIUtil;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 调色板资源配置文件
 */
public class PaletteResourceConst {

    public static final String EFFECT = "effect";
    /**
     * Also used as the key of the main gradient tab in RESOURCE_MAP.
     */
    public static final String GRADIENT = "gradient";

    /**
     * 颜色模块对应的主标题
     */
    private static final Map<String, Integer> RESOURCE_MAP = new HashMap<>();
    /**
     * 颜色模块对应的字标题
     */
    private static final Map<String, Integer> SUB_TAB_RES_MAP = new HashMap<>();
    /**
     * 特效标签对应的图片路径
     */
    public static final Map<String, String> TAB_PATH_MAP = new LinkedHashMap<>();
    /**
     * 旧素材路径到新素材文件的兼容映射，例如material/1.png对应material/material_1.png
     */
    public static final Map<String, String> MATERIAL_RES_COMPAT = new HashMap<>();
    /**
     * 颜色主标题编号对应的url [100111]_selected->url
     */
    public static final Map<String, String> TAB_ONLINE_MAP = new LinkedHashMap<>();
    /**
     * 颜色模块对应的资源
     */
    public static final Map<String, Integer> MODULE_RES_MAP = new ArrayMap<>();

    static {
        // 肤色
        RESOURCE_MAP.put("color_skin", R.drawable.color_tab_skin);
        // 基本色
        RESOURCE_MAP.put("color_base", R.drawable.color_tab_basic);
        // The colour group tabs share one map with the gradient and material tabs, keyed by code
        // name.
        RESOURCE_MAP.put("color_yellow", R.drawable.color_tab_yellow);
        RESOURCE_MAP.put("color_red", R.drawable.color_tab_red);
        RESOURCE_MAP.put("color_green", R.drawable.color_tab_green);
        RESOURCE_MAP.put("color_blue", R.drawable.color_tab_blue);
        // 素材
        RESOURCE_MAP.put("material", R.drawable.color_tab_material);
        // 渐变
        RESOURCE_MAP.put(GRADIENT, R.drawable.color_tab_gradient);
        RESOURCE_MAP.put("gradient_base", R.drawable.color_tab_gradient_basic);
        RESOURCE_MAP.put("gradient_red", R.drawable.color_tab_gradient_red);
        RESOURCE_MAP.put("gradient_green", R.drawable.color_tab_gradient_green);
        RESOURCE_MAP.put("gradient_blue", R.drawable.color_tab_gradient_blue);

        // A HashMap, so only lookups by key matter here and the put order has no effect.
        SUB_TAB_RES_MAP.put("none", R.drawable.color_sub_tab_effect_none);
        SUB_TAB_RES_MAP.put("paint_1", R.drawable.color_sub_tab_effect_star);
        SUB_TAB_RES_MAP.put("paint_2", R.drawable.color_sub_tab_effect_butterfly);
        SUB_TAB_RES_MAP.put("paint_3", R.drawable.color_sub_tab_effect_snow);
        SUB_TAB_RES_MAP.put("paint_7", R.drawable.color_sub_tab_effect_star2);
        SUB_TAB_RES_MAP.put("paint_5", R.drawable.color_sub_tab_effect_lace);
        SUB_TAB_RES_MAP.put("paint_6", R.drawable.color_sub_tab_effect_bubble);
        SUB_TAB_RES_MAP.put("paint_4", R.drawable.color_sub_tab_effect_star3);

        // LinkedHashMap keeps this put order on iteration, so effect_7 comes right after effect_0
        // and before effect_1; effect_0 maps to an empty path.
        TAB_PATH_MAP.put("effect_0", "");
        TAB_PATH_MAP.put("effect_7", "effect/7.png");
        TAB_PATH_MAP.put("effect_1", "effect/1.png");
        TAB_PATH_MAP.put("effect_2", "effect/2.png");
        TAB_PATH_MAP.put("effect_3", "effect/3.png");
        TAB_PATH_MAP.put("effect_4", "effect/4.png");
        TAB_PATH_MAP.put("effect_5", "effect/5.png");
        TAB_PATH_MAP.put("effect_6", "effect/6.png");

        // Old and new numbers do not follow each other, for example material/6.png maps to
        // material_15.png, so each pair must be kept exactly as listed.
        MATERIAL_RES_COMPAT.put("material/1.png", "material/material_1.png");
        MATERIAL_RES_COMPAT.put("material/2.png", "material/material_2.png");
        MATERIAL_RES_COMPAT.put("material/3.png", "material/material_3.png");
        MATERIAL_RES_COMPAT.put("material/4.png", "material/material_4.png");
        MATERIAL_RES_COMPAT.put("material/5.png", "material/material_5.png");
        MATERIAL_RES_COMPAT.put("material/6.png", "material/material_15.png");
        MATERIAL_RES_COMPAT.put("material/7.png", "material/material_16.png");
        MATERIAL_RES_COMPAT.put("material/8.png", "material/material_19.png");
        MATERIAL_RES_COMPAT.put("material/9.png", "material/material_20.png");
        MATERIAL_RES_COMPAT.put("material/10.png", "material/material_17.png");
        MATERIAL_RES_COMPAT.put("material/11.png", "material/material_18.png");
        MATERIAL_RES_COMPAT.put("material/12.png", "material/material_23.png");
        MATERIAL_RES_COMPAT.put("material/13.png", "material/material_22.png");
        MATERIAL_RES_COMPAT.put("material/14.png", "material/material_26.png");

        // Tool icons for buckets, pens, sprays, erasers, rollers and stamps share this one map.
        // Key numbers need not match drawable numbers, for example roller_3 maps to roller_2 and
        // stamp_6 to seal_1.
        MODULE_RES_MAP.put("none", R.drawable.color_ic_brush_bucket_1);
        MODULE_RES_MAP.put("paint_3", R.drawable.color_ic_brush_bucket_2);
        MODULE_RES_MAP.put("paint_4", R.drawable.color_ic_brush_bucket_3);
        MODULE_RES_MAP.put("paint_7", R.drawable.color_ic_brush_bucket_4);
        MODULE_RES_MAP.put("paint_1", R.drawable.color_ic_brush_bucket_5);
        MODULE_RES_MAP.put("paint_5", R.drawable.color_ic_brush_bucket_6);
        MODULE_RES_MAP.put("paint_2", R.drawable.color_ic_brush_bucket_7);
        MODULE_RES_MAP.put("paint_6", R.drawable.color_ic_brush_bucket_8);

        MODULE_RES_MAP.put("brush_1", R.drawable.color_ic_brush_pen_1);
        MODULE_RES_MAP.put("brush_2", R.drawable.color_ic_brush_pen_2);
        MODULE_RES_MAP.put("brush_3", R.drawable.color_ic_brush_pen_3);
        MODULE_RES_MAP.put("brush_4", R.drawable.color_ic_brush_pen_4);
        MODULE_RES_MAP.put("brush_5", R.drawable.color_ic_brush_pen_5);

        MODULE_RES_MAP.put("spray_1", R.drawable.color_ic_brush_spray_1);
        MODULE_RES_MAP.put("spray_2", R.drawable.color_ic_brush_spray_2);
        MODULE_RES_MAP.put("spray_3", R.drawable.color_ic_brush_spray_3);
        MODULE_RES_MAP.put("spray_4", R.drawable.color_ic_brush_spray_4);
        MODULE_RES_MAP.put("spray_5", R.drawable.color_ic_brush_spray_5);

        MODULE_RES_MAP.put("eraser_1", R.drawable.color_ic_brush_eraser_1);
        MODULE_RES_MAP.put("eraser_2", R.drawable.color_ic_brush_eraser_2);
        MODULE_RES_MAP.put("eraser_3", R.drawable.color_ic_brush_eraser_3);
        MODULE_RES_MAP.put("eraser_4", R.drawable.color_ic_brush_eraser_4);
        MODULE_RES_MAP.put("eraser_5", R.drawable.color_ic_brush_eraser_5);

        MODULE_RES_MAP.put("roller_1", R.drawable.color_ic_brush_roller_1);
        MODULE_RES_MAP.put("roller_3", R.drawable.color_ic_brush_roller_2);
        MODULE_RES_MAP.put("roller_4", R.drawable.color_ic_brush_roller_3);
        MODULE_RES_MAP.put("roller_2", R.drawable.color_ic_brush_roller_4);
        MODULE_RES_MAP.put("roller_6", R.drawable.color_ic_brush_roller_5);
        MODULE_RES_MAP.put("roller_5", R.drawable.color_ic_brush_roller_6);

        MODULE_RES_MAP.put("stamp_6", R.drawable.color_ic_brush_seal_1);
        MODULE_RES_MAP.put("stamp_5", R.drawable.color_ic_brush_seal_2);
        MODULE_RES_MAP.put("stamp_3", R.drawable.color_ic_brush_seal_3);
        MODULE_RES_MAP.put("stamp_2", R.drawable.color_ic_brush_seal_4);
        MODULE_RES_MAP.put("stamp_4", R.drawable.color_ic_brush_seal_5);
        MODULE_RES_MAP.put("stamp_1", R.drawable.color_ic_brush_seal_6);
    }

    /**
     * Stores the selected and unselected pictures under separate keys, for example group 100111
     * selected becomes 100111_selected; a later call with the same key replaces the earlier path.
     */
    public static void addOnlineMaterialGroupPicUrl(String groupName, String path, boolean selected) {
        final String key = groupName + (selected ? "_selected" : "");
        PaletteResourceConst.TAB_ONLINE_MAP.put(key, path);
    }

    /**
     * Returns a boxed 0 for an unknown module, so unboxing the result is safe for every key.
     */
    public static Integer getBucketModuleResId(@NonNull String module) {
        return PaletteResourceConst.MODULE_RES_MAP.containsKey(module)
                ? PaletteResourceConst.MODULE_RES_MAP.get(module)
                : Integer.valueOf(0);
    }

    /**
     * A path with no mapping, including null, is returned unchanged, for example material/6.png
     * becomes material/material_15.png and material/99.png stays as it is.
     */
    public static String getCompatMaterial(String path) {
        final String compatPath = MATERIAL_RES_COMPAT.get(path);
        return TextUtils.isEmpty(compatPath) ? path : compatPath;
    }

    public static String getOnlineMaterialGroupPicUrl(String groupName, boolean selected) {
        // A null group name is concatenated as the text null, so the key is empty only for an
        // empty name that is not selected.
        final String key = groupName + (selected ? "_selected" : "");
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        final String path = TAB_ONLINE_MAP.get(key);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path;
    }

    /**
     * 调色板分类框的宽度，宽屏：200，窄屏：158
     */
    public static int getPaletteClassifyWidth() {
        // The width is scaled by the AutoLayout unit size and then truncated to an int.
        if (KidsUIUtil.isWideWithAutoLayout()) {
            return (int) (200 * AutoLayout.getUnitSize());
        } else {
            return (int) (158 * AutoLayout.getUnitSize());
        }
    }

    /**
     * 拿到颜色模块主标签对应的资源
     * @param name：codeName
     * @return 对应的资源
     */
    public static int getResource(String name) {
        // 0 stands for no drawable, both for a null or empty name and for a name missing from the
        // map.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Integer resources = PaletteResourceConst.RESOURCE_MAP.get(name);
        return resources == null ? 0 : resources;
    }

    /**
     * Same lookup as getResource, but against the effect sub-tab icons, again returning 0 when
     * there is no entry.
     */
    public static int getSubTabResource(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Integer resources = PaletteResourceConst.SUB_TAB_RES_MAP.get(name);
        return resources == null ? 0 : resources;
    }
}
