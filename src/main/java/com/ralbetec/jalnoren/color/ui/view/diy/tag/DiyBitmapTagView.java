/*
 * Shows one bitmap as a tag. The bitmap is loaded through Glide from a path, or handed in
 * directly, and drawn at the top-left of the rect the base class passes in. Its pixel size defines
 * a tag rect centred on the origin. When resizing is enabled, an oversized bitmap is scaled down
 * once before the tag is initialised. On save, the bitmap is written as a PNG into the theme
 * directory unless its current file already lies there. The file name and tag id then go into the
 * config map, so onRestore can reload the image from that same directory.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.tag;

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
import com.jalnoren.utils.KidsFileUtils;
import com.jalnoren.utils.log.KidsLogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.blankj.utilcode.util.EncryptUtils;
import com.superdo.magina.autolayout.AutoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * tag为bitmap，使用mTagBitmap进行展示
 */
public class DiyBitmapTagView extends DiyTagView {
    /**
     * Null until a Glide load finishes or loadTagFromBitmap is called, and set back to null when
     * Glide clears the load; sizing, rect setup and drawing all return early while it is null.
     */
    private Bitmap mTagBitmap;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults to false, so beforeInitRect never rescales unless setNeedReSize(true) was called
     * before the rect was set up.
     */
    private boolean mIsNeedReSize = false;
    private String mTagId;
    /**
     * Either the path the bitmap was loaded from or the PNG written by onSaveFileResource; only
     * its file name is stored in the config.
     */
    private String mTagPath;

    public DiyBitmapTagView(Context context) {
        this(context,null);
    }

    public DiyBitmapTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiyBitmapTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void beforeDraw() {}

    @Override
    protected void beforeOperation() {}

    @Override
    protected void beforeInitRect() {
        if (mTagBitmap == null) {
            return;
        }
        float baseWidth;
        float baseHeight;
        baseWidth = mTagBitmap.getWidth();
        baseHeight = mTagBitmap.getHeight();
        // Only a tag whose rect is still empty in both dimensions is sized here; a restored or
        // already laid-out rect is left alone.
        if (getTagRect().width() !=0 ||
                getTagRect().height() != 0) {
            return;
        }
        //tag已初始化时不再调整
        if (isTagInit()) {
            return;
        }
        //不允许重新设置tag的Rect
        if (!mIsNeedReSize) {
            return;
        }
        //设置resize，高度超出时以高度的缩放为准
        float scale = 1.0f;
        // A dimension wider or taller than 70% of the view is scaled so that it fills half the
        // view, and the height check runs second so it wins. Example: view 1000x800, bitmap
        // 800x700: width ratio 0.8 gives 0.625, then height ratio 0.875 gives 0.5, which is used.
        if (baseWidth * 1.0f / getWidth() > 0.7f) {
            scale = getWidth() * 0.5f / mTagBitmap.getWidth();
        }
        if (baseHeight / getHeight() > 0.7f) {
            scale = getHeight() * 0.5f / mTagBitmap.getHeight();
        }
        // The computed scale is applied only when it is smaller than the current tag scale, so
        // this step never enlarges a tag.
        if (scale != 1.0f && getTagScale() > scale){
            postTagScale(scale);
        }

    }

    @Override
    protected void initTagRect(RectF rect) {
        if (mTagBitmap == null) {
            return;
        }
        float width = mTagBitmap.getWidth();
        float height = mTagBitmap.getHeight();
        // The rect is centred on the origin and sized to the bitmap, e.g. 200x100 gives left -100,
        // top -50, right 100, bottom 50.
        rect.left = -width / 2;
        rect.top = -height / 2;
        rect.right = rect.left + width;
        rect.bottom = rect.top + height;
    }

    @Override
    protected void onDrawTag(Canvas canvas, RectF dstRect) {
        if(mTagBitmap == null || mTagBitmap.isRecycled()){
            return;
        }
        // Drawn at its own pixel size with its top-left at dstRect's top-left; mPaint carries the
        // alpha set in onTagAlphaChange.
        canvas.drawBitmap(mTagBitmap,dstRect.left,dstRect.top,mPaint);
    }

    /**
     * 加载tag路径下的bitmap
     */
    public void loadTagFromPath(String bitmapPath){
        loadTagFromPath(bitmapPath, null);
    }

    public void loadTagFromPath(String bitmapPath, @Nullable Runnable callback){
        loadBitmap(bitmapPath,callback);
    }

    /**
     * 加载bitmap，加载成功后执行callback
     */
    private void loadBitmap(String bitmapPath,@Nullable Runnable callback){
        try {
            // The request is capped at 540 AutoLayout units per side and completes asynchronously.
            // The callback runs only from onResourceReady, never on failure or clear. Exceptions
            // thrown while building the request are logged and swallowed.
            Glide.with(getContext())
                    .asDrawable()
                    .load(bitmapPath)
                    .override((int) (540 * AutoLayout.getUnitSize()), (int) (540 * AutoLayout.getUnitSize()))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            KidsLogUtil.releaseLogI("loadBitmap onLoadStarted");
                            // Glide has released the resource here, so the reference is dropped
                            // and the view redrawn without it.
                            mTagBitmap = null;
                            postInvalidate();
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            KidsLogUtil.releaseLogI("loadBitmap onResourceReady");
                            onBitmapLoad(resource,bitmapPath);
                            if(callback != null){
                                callback.run();
                            }
                        }
                    });
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    /** 记录加载的bitmap（bitmapPath）及其对应的Bitmap对象 */
    private void onBitmapLoad(@Nullable Drawable drawable, String bitmapPath){
        // Only a BitmapDrawable replaces the bitmap and path; any other drawable leaves both as
        // they were, although the caller's callback still runs.
        if(drawable != null && BitmapDrawable.class.isInstance(drawable)){
            BitmapDrawable bitmapDrawable = BitmapDrawable.class.cast(drawable);
            mTagPath = bitmapPath;
            mTagBitmap = bitmapDrawable.getBitmap();
            postInvalidate();
        }
    }

    public void loadTagFromBitmap(Bitmap bitmap){
        mTagBitmap = bitmap;
        postInvalidate();
    }

    @Override
    protected void onSaveFileResource(String themeDirectory) {
        super.onSaveFileResource(themeDirectory);
        try {
            //文件不存在或者不在保存目录下时，重新保存bitmap
            if(!FileUtils.isFileExists(mTagPath) || !KidsFileUtils.createFile(mTagPath).getParent().equals(themeDirectory)){
                // The file name is the MD5 string of a random UUID, followed by
                // .png.
                String name = EncryptUtils.encryptMD5ToString(UUID.randomUUID().toString()) + ".png";
                String path = themeDirectory+ "/" + name;
                File file = new File(path);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 100 has no effect.
                    mTagBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // The path switches only after a successful write, so getConfig records the new
                // file name; any exception leaves mTagPath unchanged.
                mTagPath = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HashMap<String,String> getConfig(HashMap<String,String> hashMap) {
        // tag_id is stored even when null, while tag_name is added only for a file that exists, so
        // restore skips a missing image.
        hashMap.put("tag_id",mTagId);
        if (mTagPath != null) {
            File file = new File(mTagPath);
            if(file.exists()){
                hashMap.put("tag_name",file.getName());
            }
        }
        return hashMap;
    }

    @Override
    protected void onRestore(HashMap<String,String> configMap) {
        mTagId = configMap.get("tag_id");
        String tagName = configMap.get("tag_name");
        // tag_name is resolved against mThemeDirectory from the base class, and the image is
        // loaded only if that file exists, with no callback.
        if(tagName != null && FileUtils.isFileExists(KidsFileUtils.getCombinedPath(mThemeDirectory,tagName))){
            loadTagFromPath(KidsFileUtils.getCombinedPath(mThemeDirectory,tagName));
        }
    }

    @Override
    protected void onTagAlphaChange(float alpha) {
        super.onTagAlphaChange(alpha);
        // Alpha from 0 to 1 maps to 0 to 255 with truncation, e.g. 0.5 gives 127.
        mPaint.setAlpha((int) (255 * alpha));
    }

    public Bitmap getTagBitmap() {
        return mTagBitmap;
    }

    public String getTagId() {
        return mTagId;
    }

    public String getTagPath() {
        return mTagPath;
    }

    /**
     * 判断该资源是否存在
     */
    public boolean isBitmapPathExits(){
        // Needs mTagPath to be set first, because the File constructor throws on a null path.
        File file = new File(mTagPath);
        return file.exists();
    }

    /**
     * 设置该bitmap的保存路径
     */
    public void setBitmapSavePath(String diyTempBitmap) {
        // A null argument keeps the previous path.
        if(diyTempBitmap == null){
            return;
        }
        mTagPath = diyTempBitmap;
    }

    public void setTagId(String tagId) {
        mTagId = tagId;
    }

    public void setNeedReSize(boolean isNeedReSize) {
        this.mIsNeedReSize = isNeedReSize;
    }
}
