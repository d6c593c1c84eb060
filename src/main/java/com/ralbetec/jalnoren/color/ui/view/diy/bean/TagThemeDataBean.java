/*
 * Gson-mapped record of one saved DIY theme: the preview image path, the photo frame name and
 * path, an older asset frame path and the list of tag items. @Keep stops shrinking from renaming
 * fields, so JSON keys keep matching the field names. getDiyItemList replaces a null list with an
 * empty one, so addDiyItem and callers that iterate it never see null.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralbetec.jalnoren.color.ui.view.diy.tag.DiyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:相框数据
 */
@Keep
public class TagThemeDataBean {


    /**
     * Defaults to an empty string when unset, while photoFrameAssetPath defaults to null.
     */
    private String stickerPreviewPath = "";

    /**
     * Although deprecated, it is still written on save and read on restore by DiyThemeLayout.
     */
    @Deprecated
    private String photoFrameAssetPath;
    private String photoFrameName = "";
    private String photoFramePath = "";

    private List<DiyItem> diyItemList = new ArrayList<>();

    public void addDiyItem(DiyItem item) {
        getDiyItemList().add(item);
    }

    @NonNull
    public List<DiyItem> getDiyItemList() {
        if (this.diyItemList == null) {
            this.diyItemList = new ArrayList<>();
        }
        return this.diyItemList;
    }

    public String getPhotoFrameAssetPath() {
        return this.photoFrameAssetPath;
    }

    @Nullable
    public String getPhotoFrameName() {
        return this.photoFrameName;
    }

    public String getPhotoFramePath() {
        return this.photoFramePath;
    }

    public String getStickerPreviewPath() {
        return this.stickerPreviewPath;
    }

    public void setPhotoFrameAssetPath(String photoFrameAssetPath) {
        this.photoFrameAssetPath = photoFrameAssetPath;
    }

    public void setPhotoFrameName(String photoFrameName) {
        this.photoFrameName = photoFrameName;
    }

    public void setPhotoFramePath(String photoFramePath) {
        this.photoFramePath = photoFramePath;
    }

    public void setStickerPreviewPath(String stickerPreviewPath) {
        this.stickerPreviewPath = stickerPreviewPath;
    }
}
