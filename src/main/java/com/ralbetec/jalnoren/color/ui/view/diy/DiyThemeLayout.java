/*
 * Stacks a full-size background image under a DiyLayout of tag views, and saves or restores that
 * arrangement in a theme directory. setThemeDirectory must be called before restoreTheme or
 * saveThemeConfig, because both build every file path from mThemePath. restoreTheme reads
 * drawDiy.json on a worker thread, rebuilds each tag view on the UI thread and records the preview
 * and frame paths it found. saveThemeConfig compares against those recorded paths to decide which
 * files to delete, copy or keep, then rewrites drawDiy.json.
 */
package com.ralbetec.jalnoren.color.ui.view.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.KidsGsonUtil;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.thread.KidsThreadUtil;
import com.ralbetec.jalnoren.color.ui.view.PhotoFrameLayout;
import com.ralbetec.jalnoren.color.ui.view.diy.bean.TagThemeDataBean;
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyBitmapTagView;
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyItem;
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyLayout;
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagType;
import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagView;
import com.ralbetec.jalnoren.color.util.BitmapUtil;
import com.jalnoren.utils.KidsPathHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DiyThemeLayout extends FrameLayout {
    private final DiyLayout mDiyLayout;
    private final ImageView mBgView;
    /**
     * Theme directory set by setThemeDirectory; drawDiy.json, the preview PNG, frame copies and
     * each tag's files all live under it.
     */
    private String mThemePath;

    /**
     * Preview file from the last restore or save; save deletes it and writes a new one.
     */
    private String mStickerPreviewPath;
    /**
     * Frame image path read from the restored JSON; save keeps it as the border when the frame is
     * unchanged and deletes it when a new frame is copied in.
     */
    private String mOrgPhotoFramePath;
    /**
     * Asset path read from the restored JSON; save writes it back when the frame is empty or
     * unchanged.
     */
    private String mOrgPhotoAssetPath;
    /**
     * Asset frame path from restore, from an asset frame chosen at save, or from the original when
     * the frame is unchanged; a non-asset new frame leaves it as it was.
     */
    private String mLastPhotoFrameAssetPath;

    public DiyThemeLayout(@NonNull Context context) {
        this(context, null);
    }

    public DiyThemeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiyThemeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Added before mDiyLayout so FrameLayout draws it underneath the tags; FIT_XY stretches it
        // to fill, ignoring aspect ratio.
        mBgView = new ImageView(context);
        mBgView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mBgView);

        mDiyLayout = new DiyLayout(context);
        addView(mDiyLayout);
    }

    @Override
    public void setBackground(Drawable background) {
        if (background == null) {
            return;
        }
        mBgView.setBackground(background);
    }

    public void setBgPath(String bgPath) {
        // A missing file is a no-op; an existing file is decoded at full size on the calling
        // thread.
        if (!FileUtils.isFileExists(bgPath)) {
            return;
        }
        mBgView.setImageBitmap(BitmapFactory.decodeFile(bgPath));
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        if (bgBitmap == null) {
            return;
        }
        mBgView.setImageBitmap(bgBitmap);
    }

    private void addTagView(@NonNull DiyTagView tagView, boolean selected) {
        // When selected is true the new view also becomes DiyLayout's current edit view.
        mDiyLayout.addView(tagView);
        if (selected) {
            mDiyLayout.setCurrentEditView(tagView);
        }
    }

    public void setTagLayoutCallback(DiyLayout.Callback callback) {
        mDiyLayout.setCallback(callback);
    }

    public void setEditable(boolean editable) {
        mDiyLayout.setEditable(editable);
    }

    public void setOnTagLayoutTouchListener(View.OnTouchListener listener) {
        mDiyLayout.setOnTagLayoutTouchListener(listener);
    }

    public void addBitmapTag(String imgPath, String tagRes, boolean selected) {
        addBitmapTag(imgPath, tagRes, selected, null);
    }

    /**
     * imgLoadSuccess is handed to loadTagFromPath unchanged, and tagRes becomes the view's tag id.
     */
    public void addBitmapTag(String imgPath, String tagRes, boolean selected, @Nullable Runnable imgLoadSuccess) {
        DiyBitmapTagView tagView = new DiyBitmapTagView(getContext());
        tagView.setNeedReSize(true);
        tagView.setTagId(tagRes);
        tagView.loadTagFromPath(imgPath, imgLoadSuccess);
        tagView.setGravity(Gravity.CENTER);
        addTagView(tagView, selected);
    }

    public int stickerCount() {
        // Counts every child of DiyLayout, restored tag views included.
        return mDiyLayout.getChildCount();
    }

    public DiyTagView getCurrentEditView() {
        return mDiyLayout.getCurrentEditView();
    }

    public void setThemeDirectory(String dirPath) {
        this.mThemePath = dirPath;
    }

    @Nullable
    public String getLastPhotoFrameAssetPath() {
        return mLastPhotoFrameAssetPath;
    }

    public boolean isEditable() {
        return mDiyLayout.isEditable();
    }

    public void restoreTheme(@NonNull Consumer<TagThemeDataBean> callback) {
        // If drawDiy.json is empty or cannot be parsed, the method returns without ever calling
        // callback.
        KidsThreadUtil.executeSingle(KidsThreadUtil.SingleTag.GAME_DELETE, new Runnable() {
            @Override
            public void run() {
                String json = FileUtils.readTxt(mThemePath + "/drawDiy.json");
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                final TagThemeDataBean themeDataBean = KidsGsonUtil.fromJson(json, TagThemeDataBean.class);
                if (themeDataBean == null) {
                    return;
                }
                // These two fields are set on the worker thread; the fields below are set inside
                // post, on the UI thread.
                mOrgPhotoAssetPath = themeDataBean.getPhotoFrameAssetPath();
                mLastPhotoFrameAssetPath = mOrgPhotoAssetPath;
                post(() -> {
                    mStickerPreviewPath = themeDataBean.getStickerPreviewPath();
                    mOrgPhotoFramePath = themeDataBean.getPhotoFramePath();

                    List<DiyItem> list = themeDataBean.getDiyItemList();
                    // obtainView may return null, and that item is then skipped; a restore that
                    // throws is logged and its view is not added.
                    for (DiyItem item : list) {
                        DiyTagView view = item.tagType.obtainView(getContext());
                        if (view != null) {
                            try {
                                view.setThemeDirectory(mThemePath);
                                view.restore(item.configs);
                                mDiyLayout.addView(view);
                            } catch (Exception e) {
                                KidsLogUtil.printStackTrace(e);
                            }
                        }
                    }

                    // 回调使用
                    callback.accept(themeDataBean);
                });
            }
        });
    }

    @NonNull
    public Pair<String, String> saveThemeConfig(Bitmap bgPreviewBitmap, @NonNull PhotoFrameLayout photoFrameLayout) {
        final String photoFramePath = photoFrameLayout.getLastFramePath();
        final String photoFrameName = photoFrameLayout.getLastFrameName();

        FileUtils.createOrExistsDir(mThemePath);

        // 背景图预览(贴纸预览)
        if (!TextUtils.isEmpty(mStickerPreviewPath)) {
            // The old preview is deleted and a freshly named file is used, so each save gets a new
            // name.
            FileUtils.delete(mStickerPreviewPath);
        }
        File stickerFile = new File(mThemePath + "/" + BitmapUtil.generateImageFilename());
        // With a null bitmap no file is written and the pair's first value is null, yet the JSON
        // still records this path. PNG is lossless, so the quality value 70 is ignored.
        if (bgPreviewBitmap != null) {
            try (FileOutputStream fos = new FileOutputStream(stickerFile)) {
                bgPreviewBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
            } catch (IOException e) {
                KidsLogUtil.printStackTrace(e);
            }
        }

        // 所有tag view
        final TagThemeDataBean tagThemeDataBean = new TagThemeDataBean();
        tagThemeDataBean.setPhotoFrameName(photoFrameName);
        tagThemeDataBean.setStickerPreviewPath(stickerFile.getAbsolutePath());

        mStickerPreviewPath = tagThemeDataBean.getStickerPreviewPath();

        int childCount = mDiyLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast requires every child to be a DiyTagView. Each child saves its files into
            // the theme directory before its config is read.
            DiyTagView child = (DiyTagView) mDiyLayout.getChildAt(i);
            if (child != null) {
                final DiyItem item = new DiyItem();
                child.saveFileResource(mThemePath);
                item.tagType = DiyTagType.obtain(child.getClass());
                item.configs = child.getConfig();
                tagThemeDataBean.addDiyItem(item);
            }
        }

        // 照片相框
        String borderImagePath = photoFramePath == null ? null : mOrgPhotoFramePath;
        if (KidsPathHelper.isAssetPath(photoFramePath)) {
            mLastPhotoFrameAssetPath = photoFramePath;
            tagThemeDataBean.setPhotoFrameAssetPath(photoFramePath);

            // The old copy is deleted before the asset is copied, so a failed copy leaves no
            // border and a null path.
            FileUtils.delete(mOrgPhotoFramePath);

            String photoFrameOutPath = mThemePath + "/" + BitmapUtil.generateImageFilename();
            String assetImgPath = KidsPathHelper.getRelateAssetPath(photoFramePath);
            BitmapUtil.copyAssetImageToFile(getContext(), assetImgPath, photoFrameOutPath);
            if (FileUtils.isFileExists(photoFrameOutPath)) {
                borderImagePath = photoFrameOutPath;
            } else {
                borderImagePath = null;
            }
        } else if (TextUtils.isEmpty(photoFramePath) || TextUtils.equals(photoFramePath, mOrgPhotoFramePath)) {
            tagThemeDataBean.setPhotoFrameAssetPath(mOrgPhotoAssetPath);
            mLastPhotoFrameAssetPath = mOrgPhotoAssetPath;
        } else {
            String photoFrameOutPath = mThemePath + "/" + BitmapUtil.generateImageFilename();
            // The new file is copied before the old one is deleted; if the copy did not appear,
            // the border becomes null.
            FileUtils.copy(photoFramePath, photoFrameOutPath);

            FileUtils.delete(mOrgPhotoFramePath);

            if (FileUtils.isFileExists(photoFrameOutPath)) {
                borderImagePath = photoFrameOutPath;
            } else {
                borderImagePath = null;
            }
        }
        tagThemeDataBean.setPhotoFramePath(borderImagePath);
        // Overwrites the whole JSON with the state just built.
        FileUtils.writeTxt(mThemePath + "/drawDiy.json", KidsGsonUtil.toJson(tagThemeDataBean));
        return new Pair<>(stickerFile.exists() ? stickerFile.getAbsolutePath() : null, borderImagePath);
    }
}
