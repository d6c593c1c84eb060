/*
 * Holds one coloring theme's catalog data together with the local preview state of the user's last
 * work on it. Catalog fields come in through setters. updateRecord copies the preview image path,
 * frame path and update time from a ThemeRecordBean's last preview record, or clears both paths
 * when there is none. getFileMD5 and isNewTheme derive values from the package file list and the
 * mark tag, while equals, hashCode and clone each cover all fields.
 */
package com.jalnoren.ralbetec.jalnoren.color.data.item;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.jalnoren.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.jalnoren.ralbetec.jalnoren.color.core.bean.ThemeRecordBean;
import com.jalnoren.ralbetec.jalnoren.color.data.bean.ColorThemeFieldDataBean;
import com.jalnoren.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * des: 涂色主题
 */
@Keep
public class ColorThemeItem implements Serializable, Cloneable {

    private String themeId;// 主题 id
    private String title;// 主题名
    /**
     * 封面原图
     */
    private String picUrl;
    /**
     * 封面动图
     */
    private String coverDynamicUrl;
    /**
     * 预览图本地路径
     */
    private String localPicPath;

    /**
     * 相框本地路径
     */
    private String photoFramePath;
    /**
     * 标记(含"新"时为新主题)
     */
    private String markTag;
    /**
     * 上线时间
     */
    private long publicDate;
    /**
     * 最近预览记录的更新时间
     */
    private long updateTime;

    private int version = 1000;

    /**
     * 主题包数据
     */
    private ArrayList<ColorThemeFieldDataBean.FileUrlData> fileUrlData;

    /**
     * Compares every field, including localPicPath, photoFramePath and updateTime, which
     * updateRecord rewrites, so two items with the same themeId stop being equal once their
     * preview records differ; hashCode hashes the same fields and must stay in step with this
     * list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ColorThemeItem that = (ColorThemeItem) o;
        return publicDate == that.publicDate &&
                updateTime == that.updateTime &&
                version == that.version &&
                Objects.equals(themeId, that.themeId) &&
                Objects.equals(title, that.title) &&
                Objects.equals(picUrl, that.picUrl) &&
                Objects.equals(coverDynamicUrl, that.coverDynamicUrl) &&
                Objects.equals(localPicPath, that.localPicPath) &&
                Objects.equals(photoFramePath, that.photoFramePath) &&
                Objects.equals(markTag, that.markTag) &&
                Objects.equals(fileUrlData, that.fileUrlData);
    }

    /**
     * Reads the checksum from the first package entry only, so later entries are ignored; an empty
     * string stands for a list that ListUtils reports as empty.
     */
    public String getFileMD5() {
        if (ListUtils.isNotEmpty(fileUrlData)) {
            return fileUrlData.get(0).fileMD5;
        }
        return "";
    }


    /**
     * TextUtils.isEmpty screens out both null and empty tags before the substring test, so a tag
     * like "新品" counts as new while null or "" does not.
     */
    public boolean isNewTheme() {
        if (TextUtils.isEmpty(markTag)) {
            return false;
        }
        return markTag.contains("新");
    }

    public void updateRecord(ThemeRecordBean currentThemRecord) {
        updateRecord(currentThemRecord, false);
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares the same fileUrlData list object with
     * this item; null comes back only if cloning is refused, which cannot happen while the class
     * implements Cloneable.
     */
    @Nullable
    @Override
    public ColorThemeItem clone() {
        try {
            return (ColorThemeItem) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    /**
     * With no record or no last preview, only the two paths are cleared and updateTime keeps its
     * old value; otherwise the preview path comes from getAvailablePreviewPath, which receives
     * checkBitmapExist, and updateTime takes the record's last update time.
     */
    public void updateRecord(ThemeRecordBean currentThemRecord, boolean checkBitmapExist) {
        if (currentThemRecord == null || currentThemRecord.getLastPreviewRecord() == null) {
            setLocalPicPath(null);
            setPhotoFramePath(null);
        } else {

            CanvasPreviewRecordBean lastPreviewRecord = currentThemRecord.getLastPreviewRecord();
            setLocalPicPath(lastPreviewRecord.getAvailablePreviewPath(checkBitmapExist));
            setPhotoFramePath(lastPreviewRecord.getPhotoFramePath());
            setUpdateTime(currentThemRecord.getLastPreviewRecord().getLastUpdateTime());
        }
    }

    public String getCoverDynamicUrl() {
        return coverDynamicUrl;
    }

    public ArrayList<ColorThemeFieldDataBean.FileUrlData> getFileUrlData() {
        return fileUrlData;
    }

    public String getLocalPicPath() {
        return localPicPath;
    }

    public String getMarkTag() {
        return markTag;
    }

    public String getPhotoFramePath() {
        return photoFramePath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getPublicDate() {
        return publicDate;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(themeId, title, picUrl, coverDynamicUrl, localPicPath, photoFramePath, markTag, publicDate, updateTime, version, fileUrlData);
    }

    public void setCoverDynamicUrl(String coverDynamicUrl) {
        this.coverDynamicUrl = coverDynamicUrl;
    }

    public void setFileUrlData(ArrayList<ColorThemeFieldDataBean.FileUrlData> fileUrlData) {
        this.fileUrlData = fileUrlData;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }

    public void setPhotoFramePath(String photoFramePath) {
        this.photoFramePath = photoFramePath;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPublicDate(long publicDate) {
        this.publicDate = publicDate;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
