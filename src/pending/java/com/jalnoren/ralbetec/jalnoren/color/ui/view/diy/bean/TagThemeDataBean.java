/*
 * A JSON record of a saved DIY theme: one DiyItem per tag, plus the paths of the sticker preview,
 * the copied photo frame and the chosen frame asset. @Keep keeps its fields from being removed or
 * renamed by code shrinking, so JsonUtils can map them by name.
 */
package com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jalnoren.ralbetec.jalnoren.color.ui.view.diy.tag.DiyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：主题数据记录
 */
@Keep
public class TagThemeDataBean {

    /**
     * 主题中由贴纸构成的基本信息表
     */
    private List<DiyItem> diyItemList; // diy列表

    private String photoFrameAssetPath;//当前选中的相框资源

    /**
     * Both paths default to an empty string instead of null; loadTheme copies them into the
     * layout's fields.
     */
    private String stickerPreviewPath = "";//贴纸的预览图路径
    private String photoFramePath = ""; //最终的相框图路径

    public TagThemeDataBean() {
        this.diyItemList = new ArrayList<>();
    }

    @NonNull
    public List<DiyItem> getDiyItemList() {
        // A parsed record can leave the list null, so it is rebuilt here and callers never get
        // null.
        if (diyItemList == null) {
            diyItemList = new ArrayList<>();
        }
        return diyItemList;
    }

    public void addDiyItem(DiyItem item) {
        getDiyItemList().add(item);
    }

    public String getPhotoFrameAssetPath() {
        return photoFrameAssetPath;
    }

    public String getPhotoFramePath() {
        return photoFramePath;
    }

    public String getStickerPreviewPath() {
        return stickerPreviewPath;
    }

    public void setPhotoFrameAssetPath(String photoFrameAssetPath) {
        this.photoFrameAssetPath = photoFrameAssetPath;
    }

    public void setPhotoFramePath(String photoFramePath) {
        this.photoFramePath = photoFramePath;
    }

    public void setStickerPreviewPath(String stickerPreviewPath) {
        this.stickerPreviewPath = stickerPreviewPath;
    }
}
