/*
 * A tag that draws one bitmap, loaded through Glide from a file path and centred on the tag's
 * origin. Its config saves tag_id and the file name of the image; applyExtraConfig reloads that
 * file from the theme directory. onThemeApplied writes the bitmap as a PNG into the theme
 * directory unless the current file is already there. When needResize is set, prepareContent
 * shrinks a large image the first time it is placed.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.PathUtils;
import com.jalnoren.utils.log.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralbetec.android.util.EncryptUtils;

import display.DimenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * Describe：图片标签
 */
public class DiyBitmapTagView extends DiyTagView {

    /**
     * Null until Glide delivers an image, or after the load is cleared; drawTagBody skips a null
     * or recycled bitmap.
     */
    private Bitmap tagBitmap; //用于显示的标签位图
    /**
     * Changed by a successful BitmapDrawable load, by setBitmapSavePath with a non-null value, and
     * by onThemeApplied.
     */
    private String bitmapSavePath; //图片保存的磁盘路径，用于生成配置数据
    private String tagId;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * DiyThemeLayout.addBitmapTag sets this to true; tags restored from config keep false and keep
     * their saved size.
     */
    private boolean needResize = false;

    public DiyBitmapTagView(@NonNull Context context) {
        this(context, null);
    }

    public DiyBitmapTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiyBitmapTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(String path) {
        loadBitmap(path);
    }

    //异步加载图片
    private void loadBitmap(final String path) {
        // The load finishes later, after loadImage has returned; override caps the decoded size at
        // 540 × DimenUtil.getScale() pixels per side.
        Glide.with(getContext())
                .asDrawable().load(path)
                .override((int) (DimenUtil.getScale() * 540.0F),
                        (int) (DimenUtil.getScale() * 540.0F))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Logger.d("loadBitmap onResourceReady");
                        applyDrawable(resource, path);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide has released the resource, so the reference is dropped rather than
                        // kept to a bitmap that may be recycled.
                        Logger.d("loadBitmap onLoadStarted");
                        tagBitmap = null;
                        postInvalidate();
                    }
                });
    }

    private void applyDrawable(Drawable resource, String path) {
        if (resource != null) {
            // Only BitmapDrawable results are used; any other drawable keeps the previous bitmap
            // and path.
            if (BitmapDrawable.class.isInstance(resource)) {
                bitmapSavePath = path;
                BitmapDrawable bitmapDrawable = (BitmapDrawable) BitmapDrawable.class.cast(resource);
                tagBitmap = bitmapDrawable.getBitmap();
                postInvalidate();
            }
        }
    }

    @Override
    protected HashMap<String, String> collectExtraConfig(HashMap<String, String> config) {
        // tag_name holds only the bare file name, and only if the file exists; applyExtraConfig
        // resolves it against the theme directory.
        config.put("tag_id", tagId);
        if (bitmapSavePath != null) {
            File bitmapFile = new File(bitmapSavePath);
            if (bitmapFile.exists()) {
                config.put("tag_name", bitmapFile.getName());
            }
        }
        return config;
    }

    @Override
    protected void onAlphaChanged(float newAlpha) {
        super.onAlphaChanged(newAlpha);
        // Maps the 0–1 alpha to the paint's 0–255 range, e.g. 0.5 gives 127.
        paint.setAlpha((int) (255 * newAlpha));
    }

    @Override
    protected void updateContent() {

    }

    @Override
    protected void drawTagBody(Canvas canvas, RectF tagBodyRect) {
        if (tagBitmap != null && !tagBitmap.isRecycled()) {
            // The bitmap is drawn at the top-left corner of the body rectangle with its own pixel
            // size.
            canvas.drawBitmap(tagBitmap, tagBodyRect.left, tagBodyRect.top, paint);
        }
    }

    @Override
    protected void drawFrontLayer() {

    }

    public Bitmap getTagBitmap() {
        return tagBitmap;
    }

    public void setTagBitmap(Bitmap tagBitmap) {
        this.tagBitmap = tagBitmap;
        postInvalidate();
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagPath() {
        return bitmapSavePath;
    }

    public void setBitmapSavePath(String bitmapSavePath) {
        if (bitmapSavePath == null) {
            return;
        }
        this.bitmapSavePath = bitmapSavePath;
    }

    @Override
    protected void onThemeApplied(String themePath) {
        super.onThemeApplied(themePath);
        try {
            // If the image is already a file directly inside themePath, nothing is written; e.g.
            // themePath/abc.png under themePath returns at once.
            if (FileUtils.exists(bitmapSavePath)) {
                if (PathUtils.getFile(bitmapSavePath).getParent().equals(themePath)) {
                    return;
                }
            }

            // Named by the MD5 of a random UUID, giving a new file each time.
            File savedFile = new File(themePath + "/" + EncryptUtils.encryptMD5ToString(UUID.randomUUID().toString()) + ".png");
            try (FileOutputStream out = new FileOutputStream(savedFile)) {
                // With a null tagBitmap this throws; the catch below swallows it and
                // bitmapSavePath is left unchanged.
                tagBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            bitmapSavePath = savedFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareContent() {
        if (tagBitmap == null) {
            return;
        }
        float contentWidthF = tagBitmap.getWidth();
        float contentHeightF = tagBitmap.getHeight();

        // A zero-size tag rectangle on a tag that isn't yet initialized marks its first placement.
        boolean isFromEditMode = getTagRect().width() == 0
                && getTagRect().height() == 0
                && !isInitialized();
        if (isFromEditMode && needResize) {
            float maxScale = 1.0f;
            // E.g. with a view 1080 wide and a bitmap 900 wide, the ratio is 0.83 > 0.7, so
            // maxScale = 540/900 = 0.6.
            float widthRatio = contentWidthF * 1.0f / (float) getWidth();
            if (widthRatio > 0.7f) {  //添加标签时，设置默认大小
                maxScale = (getWidth() * 0.5f) / tagBitmap.getWidth();
            }

            // If this check also passes it replaces the width result: view height 1920 and bitmap
            // height 1200 give 0.625 > 0.5, so maxScale = 576/1200 = 0.48.
            float heightRatio = contentHeightF / (float) getHeight();
            if (heightRatio > 0.5f) {
                maxScale = (getHeight() * 0.3f) / tagBitmap.getHeight();
            }
            //防止超过最大边框
            if (maxScale != 1.0f && getTagScale() > maxScale) {
                scaleBy(maxScale);
            }
        }
    }

    @Override
    protected void fillContentRect(RectF tagContentRect) {
        if (tagBitmap == null) {
            return;
        }

        float contentWidthF = tagBitmap.getWidth();
        float contentHeightF = tagBitmap.getHeight();
        // Centres the content on the origin: a 200×100 bitmap gives (-100, -50, 100, 50).
        tagContentRect.left = -contentWidthF / 2;
        tagContentRect.top = -contentHeightF / 2;
        tagContentRect.right = tagContentRect.left + contentWidthF;
        tagContentRect.bottom = tagContentRect.top + contentHeightF;
    }

    @Override
    protected void applyExtraConfig(HashMap<String, String> config) {
        // tag_id is taken even when it is absent, which leaves tagId null.
        tagId = config.get("tag_id");
        String tagSaveName = config.get("tag_name");
        // If the named file is missing, no image loads and the tag stays empty.
        if (tagSaveName != null && FileUtils.exists(PathUtils.join(themeDirectory, tagSaveName))) {
            loadImage(PathUtils.join(themeDirectory, tagSaveName));
        }
    }

    public void setNeedReSize(boolean needResize) {
        this.needResize = needResize;
    }

    public boolean hasSavedFile() {
        // Needs a non-null bitmapSavePath, since the File constructor throws on null.
        File savedFile = new File(this.bitmapSavePath);
        return savedFile.exists();
    }
}
