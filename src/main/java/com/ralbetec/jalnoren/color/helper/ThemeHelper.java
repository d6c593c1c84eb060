/*
 * Starts the creation, fill editing, sticker painting and model pages, and before most starts
 * records in static fields the opened theme id, its category and a page kind so other code can
 * read them through the getters. The page kind is 0 for the fill editor, 1 for the two model pages
 * and 2 for sticker painting; openCreationPage leaves all three unchanged. The fill editor and
 * sticker page get a fresh draw id when the caller passed none. loadRenderBitmap reads back a
 * work's rendered image, preferring the theme's paint cache.
 */
package com.ralbetec.jalnoren.color.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.text.TextUtils;

import com.ralbetec.jalnoren.color.ui.activity.creation.ColorCreationActivity;
import com.ralbetec.jalnoren.color.ui.activity.creation.CreationOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.edit.ColorEditActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.EditPageOpenParam;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelDressUpParam;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelPaintActivity;
import com.ralbetec.jalnoren.color.ui.activity.edit.ModelPaintParam;
import com.ralbetec.jalnoren.color.ui.activity.edit.StickerPaintEditActivity;

import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.ralbetec.jalnoren.color.core.manager.DrawRecordManager;

import java.io.File;
import java.util.UUID;

/**
 * 涂色-主题帮助
 */
public class ThemeHelper {
    private static String sOpenThemeId;
    private static int sOpenThemeCategoryId;
    private static int sDiyType;

    public static int getOpenThemeCategoryId() {
        return sOpenThemeCategoryId;
    }

    public static String getOpenThemeId() {
        return sOpenThemeId;
    }

    public static int getsDiyType() {
        return sDiyType;
    }

    /**
     * Leaves the open theme, category and page kind from the previous launch in place.
     */
    public static void openCreationPage(Activity activity, CreationOpenParam param) {
        final Intent intent = new Intent(activity, ColorCreationActivity.class);
        param.setupIntent(intent);
        activity.startActivity(intent);
    }

    public static void openModelDressUpAct(Activity activity, ModelDressUpParam param) {
        // Model pages always record theme id "0" and category 8, whatever the param holds.
        sOpenThemeId = "0";
        sOpenThemeCategoryId = 8;
        sDiyType = 1;

        final Intent intent = new Intent(activity, ModelDressUpActivity.class);
        param.setupIntent(intent);
        activity.startActivity(intent);
    }

    public static void openModelPaintAct(Activity activity, ModelPaintParam param) {
        sDiyType = 1;
        sOpenThemeId = "0";
        sOpenThemeCategoryId = 8;

        Intent intent = new Intent(activity, ModelPaintActivity.class);
        // The whole param goes in as one extra keyed by its class name, unlike the other pages,
        // which call setupIntent.
        intent.putExtra(ModelPaintParam.class.getName(), param);
        activity.startActivity(intent);
        // Zero enter and exit animations, so the page appears without a transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void startStickerPaint(Activity activity, EditPageOpenParam param) {
        sDiyType = 2;
        sOpenThemeCategoryId = param.getCategoryId();
        sOpenThemeId = param.getThemeId();

        String drawId = param.getDrawId();
        if (TextUtils.isEmpty(drawId)) {
            // A random UUID with its four dashes removed gives a 32-character hex draw id, so each
            // new work gets its own record.
            drawId = UUID.randomUUID().toString().replace("-", "");
        }
        // The caller's param is not changed; a copy with the resolved draw id is sent.
        final EditPageOpenParam openParam = param.newBuilder().setDrawId(drawId).build();

        final Intent intent = new Intent(activity, StickerPaintEditActivity.class);
        openParam.setupIntent(intent);
        activity.startActivity(intent);
    }

    public static void startThemeEdit(Activity activity, String themeId, String drawId, boolean isStickerChange) {
        final EditPageOpenParam openParam = new EditPageOpenParam.Builder()
                .setThemeId(themeId)
                .setDrawId(drawId)
                .setSort("")
                .setCover("")
                .setCategoryId(sOpenThemeCategoryId)
                .setThemeAssets(false)
                .setStickerChanged(isStickerChange)
                .build();
        startThemeEdit(activity, openParam);
    }

    /**
     * 开启填色编辑页
     *
     */
    public static void startThemeEdit(Activity activity, EditPageOpenParam param) {
        sDiyType = 0;
        sOpenThemeCategoryId = param.getCategoryId();
        sOpenThemeId = param.getThemeId();

        String drawId = param.getDrawId();
        if (TextUtils.isEmpty(drawId)) {
            drawId = UUID.randomUUID().toString().replace("-", "");
        }
        final EditPageOpenParam openParam = param.newBuilder().setDrawId(drawId).build();

        final Intent intent = new Intent(activity, ColorEditActivity.class);
        openParam.setupIntent(intent);
        activity.startActivity(intent);
    }

    /**
     * 读取涂色页渲染的作品图（贴纸编辑页的底图）；没有缓存时取该作品保存的作品图，都没有返回 null
     */
    public static Bitmap loadRenderBitmap(String themeId, String drawId) {
        final String cachePath = ThemePathHelper.getPaintCacheImagePath(themeId);
        // The cache path depends only on the theme id, so when it exists it is used for any draw
        // id.
        if (new File(cachePath).exists()) {
            return BitmapFactory.decodeFile(cachePath);
        }
        final CanvasPreviewRecordBean record = DrawRecordManager.Companion.getInstance().getCanvasDrawRecord(themeId, drawId);
        // Null when there is no record, no saved creation path or no file at that path.
        if (record == null || record.getPaintCreationPath() == null || !new File(record.getPaintCreationPath()).exists()) {
            return null;
        }
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so callers must
        // handle null here as well.
        return BitmapFactory.decodeFile(record.getPaintCreationPath());
    }
}
