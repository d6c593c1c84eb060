/*
 * Stacks a stretched background ImageView under a DiyLayout of tag views, and saves and restores
 * that stack as a drawDiy.json file inside themeDirectory. setThemeDirectory has to come before
 * loadTheme or exportTheme, because both build every path from it. loadTheme reads and parses the
 * JSON through ThreadUtils.runOn, then posts back to the view's thread to rebuild a tag view for
 * each DiyItem and pass the bean to the caller. exportTheme runs on the calling thread: it writes
 * a sticker preview PNG, copies a selected asset photo frame into the directory, records each
 * child tag's config and writes the JSON. The preview, frame and frame-asset fields carry state
 * from one load or export to the next.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.bean.TagThemeDataBean;
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyBitmapTagView;
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyItem;
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyLayout;
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagType;
import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyTagView;
import com.jalnoren.ralbetec.jalnoren.color.util.BitmapUtils;
import com.jalnoren.ralbetec.jalnoren.color.util.ColorEditParams;
import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.JsonUtils;
import com.jalnoren.utils.log.Logger;
import com.jalnoren.utils.thread.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Describe：diy主题布局，可以从数据中还原diy主题样式布局，也可以将布局内容导出为通用数据，方便存档
 */
public class DiyThemeLayout extends FrameLayout {

    /**
     * Added first, so it draws below the tag layer; FIT_XY stretches the image to the layout's
     * bounds.
     */
    private final ImageView bgImageView; //背景与照片叠加区

    /**
     * exportTheme casts every child to DiyTagView, so only tag views may be added here.
     */
    private final DiyLayout tagLayout;

    private String themeDirectory; //主题的磁盘目录
    /**
     * exportTheme deletes the file named here before it writes a new preview, so old previews
     * don't pile up in the directory.
     */
    private String stickerPreviewPath; //贴纸替换后的预览图，需要在exportTheme中进行更新
    private String photoFramePath; //最终相框图
    private String photoFrameAssetPath; //当前选中的相框资源
    /**
     * Set by loadTheme and exportTheme and read by callers through getLastPhotoFrameAssetPath.
     */
    private String lastPhotoFrameAssetPath; //上一个相框资源

    public DiyThemeLayout(@NonNull Context context) {
        this(context, null);
    }

    public DiyThemeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiyThemeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The order of the two addView calls sets the z-order: background first, tags on top.
        bgImageView = new ImageView(context);
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bgImageView);

        tagLayout = new DiyLayout(context);
        addView(tagLayout);
    }

    /**
     * 加载背景图
     */
    public void setBgPath(String bgPath) {
        // A path to a missing file leaves the current background as it is.
        if (!FileUtils.exists(bgPath)) {
            return;
        }
        // If the file can't be decoded, BitmapFactory returns null and the image view is cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
        bgImageView.setImageBitmap(bitmap);
    }

    /**
     * 加载一个独立的图层
     */
    public void addBitmapTag(String bitmapPath, String tagId, boolean setCurrentEdit) {
        DiyBitmapTagView tagView = new DiyBitmapTagView(getContext());
        // Resizing is on so that prepareContent shrinks a large new image when it is first placed.
        tagView.setNeedReSize(true);
        tagView.setTagId(tagId);
        tagView.loadImage(bitmapPath);
        tagView.setGravity(Gravity.CENTER);
        addTagView(tagView, setCurrentEdit);
    }

    private void addTagView(DiyTagView tagView, boolean setCurrentEdit) {
        tagLayout.addView(tagView);
        if (setCurrentEdit) {
            // Makes the new tag the one under edit in the tag layer.
            tagLayout.setCurrentEditView(tagView);
        }
    }

    /**
     * Counts every tag view, including those restored by loadTheme.
     */
    public int getTagCount() {
        return tagLayout.getChildCount();
    }

    /**
     * 设置背景
     */
    public void setBgBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        bgImageView.setImageBitmap(bitmap);
    }

    /**
     * Routes the drawable to the background image view instead of this FrameLayout; a null
     * background is ignored, so this can't clear it.
     */
    @Override
    public void setBackground(Drawable background) {
        if (background == null) {
            return;
        }
        bgImageView.setBackground(background);
    }

    /**
     * 加载主题数据，从数据恢复布局
     */
    public void loadTheme(@NonNull Consumer<TagThemeDataBean> dataConsumer) {
        ThreadUtils.runOn(ThreadUtils.ThreadType.GAME_DELETE, new Runnable() {
            @Override
            public void run() {
                String themeJson = FileUtils.readString(themeDirectory + "/drawDiy.json");
                // A missing or empty JSON file ends the load without calling dataConsumer.
                if (TextUtils.isEmpty(themeJson)) {
                    return;
                }

                TagThemeDataBean dataBean = JsonUtils.fromJson(themeJson, TagThemeDataBean.class);
                if (dataBean == null) {
                    return;
                }
                // Both frame-asset fields are set before the post, so the last selection starts
                // out equal to the loaded one.
                photoFrameAssetPath = dataBean.getPhotoFrameAssetPath();
                lastPhotoFrameAssetPath = photoFrameAssetPath;

                // View.post moves tag creation and addView onto the view's UI thread.
                post(() -> applyBean(dataBean, dataConsumer));
            }

            private void applyBean(TagThemeDataBean dataBean, Consumer<TagThemeDataBean> dataConsumer) {
                stickerPreviewPath = dataBean.getStickerPreviewPath();
                photoFramePath = dataBean.getPhotoFramePath();
                for (DiyItem diyItem : dataBean.getDiyItemList()) {
                    // Item types that obtainView can't build come back as null and are skipped.
                    DiyTagView diyTagView = diyItem.tagType.obtainView(getContext());
                    if (diyTagView == null) {
                        continue;
                    }

                    try {
                        // Set before setConfig, because a tag's config can name files relative to
                        // the theme directory, as tag_name does for bitmap tags.
                        diyTagView.setThemeDirectory(themeDirectory);
                        diyTagView.setConfig(diyItem.configs);
                        tagLayout.addView(diyTagView);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }

                // Called on the UI thread, after every restorable tag has been added.
                dataConsumer.accept(dataBean);
            }
        });
    }

    /**
     * 将布局中的数据导出为自定义主题数据
     * 注意：导出的数据，需要刷新贴纸预览图并添加到dataBean中
     */
    @NonNull
    public Pair<String, String> exportTheme(Bitmap stickerPreviewBitmap, @Nullable String photoFrameAssetPath) {
        //确保已经准备好主题目录，供存放主题文件
        FileUtils.mkdirs(themeDirectory);

        // The old preview is removed, and each export gets a fresh name from
        // BitmapUtils.createFileName.
        if (!TextUtils.isEmpty(stickerPreviewPath)) {
            FileUtils.delete(stickerPreviewPath);
        }
        File previewFile = new File(themeDirectory + "/" + BitmapUtils.createFileName());
        // With a null bitmap no file is written; the bean still records the new path, but the
        // first returned value is null because the file doesn't exist.
        if (stickerPreviewBitmap != null) {
            try (FileOutputStream previewOut = new FileOutputStream(previewFile)) {
                stickerPreviewBitmap.compress(Bitmap.CompressFormat.PNG, 70, previewOut);
            } catch (IOException e) {
                Logger.e(e);
            }
        }

        //生成主题数据
        TagThemeDataBean dataBean = new TagThemeDataBean();
        // Recorded even when writing the preview failed, so the next export deletes this path.
        dataBean.setStickerPreviewPath(previewFile.getAbsolutePath());
        stickerPreviewPath = dataBean.getStickerPreviewPath();
        //遍历当前布局中的所有图层，记录图层配置
        int childCount = tagLayout.getChildCount();
        // Tags are recorded in child order; loadTheme adds them back in the same order, which
        // keeps their stacking.
        for (int i = 0; i < childCount; i++) {
            DiyTagView diyTagView = (DiyTagView) tagLayout.getChildAt(i);
            DiyItem diyItem = new DiyItem();
            // Set before getConfig so that a tag can first store its files under the theme
            // directory and then name them in its config.
            diyTagView.setThemePath(themeDirectory);
            // Maps the view class back to the type whose obtainView loadTheme uses to rebuild it.
            diyItem.tagType = DiyTagType.obtain(diyTagView.getClass());
            diyItem.configs = diyTagView.getConfig();
            dataBean.addDiyItem(diyItem);
        }

        //生成相框预览图
        String inAppPhotoFrameAssetPath = photoFrameAssetPath == null ? null : this.photoFramePath;
        // For an asset selection, the old copied frame is deleted and the asset is copied under a
        // new name, e.g. themeDirectory + "/" + createFileName().
        if (ColorEditParams.isAssetPath(photoFrameAssetPath)) {
            lastPhotoFrameAssetPath = photoFrameAssetPath;
            dataBean.setPhotoFrameAssetPath(photoFrameAssetPath);

            FileUtils.delete(this.photoFramePath);

            String fileName = BitmapUtils.createFileName();
            inAppPhotoFrameAssetPath = this.themeDirectory + "/" + fileName;
            BitmapUtils.copyAsset(getContext(), ColorEditParams.getAssetPath(photoFrameAssetPath), inAppPhotoFrameAssetPath);
            // If the copy left no file, a null frame path is recorded and returned.
            if (!FileUtils.exists(inAppPhotoFrameAssetPath)) {
                inAppPhotoFrameAssetPath = null;
            }
            this.photoFramePath = inAppPhotoFrameAssetPath;
            this.photoFrameAssetPath = photoFrameAssetPath;
        } else {
            // Otherwise the last loaded or exported selection is kept in the data.
            dataBean.setPhotoFrameAssetPath(this.photoFrameAssetPath);
            // A null argument clears the last selection; otherwise it stays the current stored
            // selection.
            lastPhotoFrameAssetPath = photoFrameAssetPath == null ? null : this.photoFrameAssetPath;
        }
        dataBean.setPhotoFramePath(inAppPhotoFrameAssetPath);

        // 写入数据到文件
        FileUtils.writeString(themeDirectory + "/drawDiy.json", JsonUtils.toJson(dataBean));
        // Returns the preview path (null if no file was written) and the frame file path (null if
        // none).
        return new Pair<>(previewFile.exists() ? previewFile.getAbsolutePath() : null, inAppPhotoFrameAssetPath);
    }

    public void setEditable(boolean editable) {
        tagLayout.setEditable(editable);
    }

    /**
     * Reports the tag layer's editable flag as set by setEditable, not whether any tag has
     * changed.
     */
    public boolean isEdited() {
        return tagLayout.isEditable();
    }

    public void setOnTagLayoutTouchListener(OnTouchListener onTouchListener) {
        tagLayout.setOnTagLayoutTouchListener(onTouchListener);
    }

    /**
     * Needed before loadTheme or exportTheme, because both join file names onto it.
     */
    public void setThemeDirectory(String themeDirectory) {
        this.themeDirectory = themeDirectory;
    }

    public void setTagLayoutCallback(DiyLayout.TagCallback tagCallback) {
        tagLayout.setCallback(tagCallback);
    }

    @Nullable
    public String getLastPhotoFrameAssetPath() {
        // After loadTheme this is the loaded asset; after exportTheme it follows the branch
        // exportTheme took.
        return lastPhotoFrameAssetPath;
    }
}
