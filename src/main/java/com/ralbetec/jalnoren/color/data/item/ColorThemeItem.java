/*
 * Represents one coloring theme card: remote fields such as id, line art, cover, version, price
 * type and file links, plus local state taken from the user's latest saved drawing. updateRecord
 * copies the preview path, frame path and update time from a ThemeRecordBean. isUnlock decides
 * access from the price type, a stored purchase flag for princess artwork and a timed reward
 * unlock stored per theme id. equals and hashCode cover every field, local ones included, so a
 * save that changes the preview or time makes the item unequal to its earlier copy.
 */
package com.ralbetec.jalnoren.color.data.item;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.app.AppGlobal;
import com.jalnoren.utils.CollectionUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKey;
import com.ralbetec.jalnoren.color.api.bean.FileUrlData;
import com.ralbetec.jalnoren.color.constant.PriceTypeKt;
import com.ralbetec.jalnoren.color.constant.PriceType;
import com.ralbetec.jalnoren.color.core.bean.CanvasPreviewRecordBean;
import com.ralbetec.jalnoren.color.core.bean.ThemeRecordBean;
import com.ralbetec.jalnoren.color.data.bean.ColorThemeFieldDataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Describe:  涂色的画板主题类
 * <p>
 * <p>
 */
@Keep
public class ColorThemeItem extends MainItem implements Serializable, Cloneable {

    /**
     * 主题ID
     */
    private String themeId;
    /**
     * 主题名称
     */
    private String title;
    /**
     * 线稿
     */
    private String picUrl;
    /**
     * 封面动态图
     */
    private String coverDynamicUrl;
    /**
     * 本地缓存线稿路径,预览图或者已经画完的作品预览图
     */
    private String localPicPath;
    /**
     * 相框路径
     */
    private String photoFramePath;
    /**
     * 主题第一次上架到工程的时间
     */
    private long publicDate;
    /**
     * 主题内容更新的时间
     */
    private long updateTime;
    /**
     * 主题配置的版本
     */
    private int version = ColorThemeFieldDataBean.DEFAULT_VERSION;
    /**
     * 角标文案，如"最新"、"热门"
     */
    private String markTag;

    /**
     * 文件链接信息
     */
    private ArrayList<FileUrlData> fileUrlData;

    /**
     * 主题付费类型
     *
     * @see PriceTypeKt
     */
    @PriceType.Type
    private int priceType = -1;

    /**
     * 是否是激励主题，只有vip主题才需要判断
     * true：后台配置的激励主题并且需要广告进行解锁
     */
    private boolean isReward;

    public ColorThemeItem() {
        super(1);
    }

    /**
     * The theme id serves as the unique id.
     */
    @NonNull
    @Override
    public String getUniqueId() {
        return themeId;
    }

    /**
     * There is no identity shortcut; two items are equal only if MainItem's own fields and all
     * fields here match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorThemeItem)) return false;
        if (!super.equals(o)) return false;
        ColorThemeItem that = (ColorThemeItem) o;
        return publicDate == that.publicDate &&
                updateTime == that.updateTime &&
                version == that.version &&
                priceType == that.priceType &&
                isReward == that.isReward &&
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
     * Hashes the same fields equals compares, plus the MainItem hash, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), themeId, title, picUrl, coverDynamicUrl, localPicPath, photoFramePath, markTag,
                publicDate, updateTime, version, fileUrlData, priceType, isReward);
    }

    public String getThemeId() {
        return themeId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getCoverDynamicUrl() {
        return coverDynamicUrl;
    }

    public String getLocalPicPath() {
        return localPicPath;
    }

    public String getPhotoFramePath() {
        return photoFramePath;
    }

    public long getPublicDate() {
        return publicDate;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * @return 主题是否是最新的
     */
    public boolean isNewTheme() {
        if (TextUtils.isEmpty(markTag)) {
            return false;
        }
        return markTag.contains("新");
    }

    public int getVersion() {
        return version;
    }

    public String getMarkTag() {
        return markTag;
    }

    public ArrayList<FileUrlData> getFileUrlData() {
        return fileUrlData;
    }

    @PriceType.Type
    public int getPriceType() {
        return priceType;
    }

    public boolean isReward() {
        return isReward;
    }

    /**
     * 保存画作，更新本地渲染图片
     */
    public void updateRecord(ThemeRecordBean record) {
        updateRecord(record, false);
    }

    /**
     * 保存画作，更新本地渲染图片
     *
     * @param isCheckFile 要存在文件才返回渲染图地址
     */
    public void updateRecord(ThemeRecordBean record, boolean isCheckFile) {
        // A missing record or last preview clears both paths but leaves updateTime as it was.
        if (record == null || record.getLastPreviewRecord() == null) {
            setLocalPicPath(null);
            setPhotoFramePath(null);
            return;
        }

        CanvasPreviewRecordBean previewRecordBean = record.getLastPreviewRecord();
        // isCheckFile is forwarded so the preview path can depend on the file being present.
        setLocalPicPath(previewRecordBean.getAvailablePreviewPath(isCheckFile));
        setPhotoFramePath(previewRecordBean.getPhotoFramePath());
        // The item's update time follows the preview's last update time, not the moment of this
        // call.
        setUpdateTime(record.getLastPreviewRecord().getLastUpdateTime());
    }

    /**
     * @return 文件的md5
     */
    public String getFileMD5() {
        // Only the first file entry is used; a null or empty list gives "".
        if (CollectionUtil.isNoEmpty(fileUrlData)) {
            return fileUrlData.get(0).fileMD5;
        }
        return "";
    }

    /**
     * @return 文件的地址
     */
    public String getFileUrl() {
        // Same first-entry rule as getFileMD5.
        if (CollectionUtil.isNoEmpty(fileUrlData)) {
            return fileUrlData.get(0).fileUrl;
        }
        return "";
    }

    /**
     * @return 文件的大小, 单位字节
     */
    public long getFileSize() {
        if (CollectionUtil.isNoEmpty(fileUrlData)) {
            // The size arrives as text and is converted by IntegerUtil.str2Int before being
            // returned as long; with no entries the size is 0.
            return IntegerUtil.str2Int(fileUrlData.get(0).fileSize);
        }
        return 0;
    }

    public void setCoverDynamicUrl(String coverDynamicUrl) {
        this.coverDynamicUrl = coverDynamicUrl;
    }

    /**
     * Stores the caller's list itself, and getFileUrlData hands that same list back, so changes
     * through either side show in this item.
     */
    public void setFileUrlData(ArrayList<FileUrlData> fileUrlData) {
        this.fileUrlData = fileUrlData;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    public void setPhotoFramePath(String photoFramePath) {
        this.photoFramePath = photoFramePath;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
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

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setReward(boolean reward) {
        isReward = reward;
    }

    /**
     * @return 是否是收费
     */
    public boolean isVip() {
        // Whether a price type counts as charged is decided entirely by PriceTypeKt.isChargeType.
        return PriceTypeKt.isChargeType(priceType);
    }

    /**
     * @return 是否解锁
     */
    public boolean isUnlock() {
        //非VIP海报，都解锁
        if (!isVip()) {
            // Themes that are not charged need no further checks.
            return true;
        }
        //是否解锁公主全部作品
        boolean isUnlockPrincessArtwork = (boolean) SpCacheUtils.get(SpKey.InAppUnlock, "princess_artwork");
        // A stored purchase flag for princess artwork unlocks every charged theme at once.
        if (isUnlockPrincessArtwork) {
            return true;
        }
        //后台配置的激励解锁
        if (isReward) {
            //激励未到达限制时间，则解锁
            long rewardTime = (long) SpCacheUtils.get(SpKey.CommonRewardUnlockItem, themeId);
            // rewardTime is when this theme was reward-unlocked; the allowed window comes from
            // AppGlobal under key "1".
            long count = AppGlobal.getAdRewardUnlockMillis("1");
            long intervalTime = System.currentTimeMillis() - rewardTime;
            // Example: a 24-hour window of 86,400,000 ms and an unlock 3 hours ago give 10,800,000
            // ≤ 86,400,000, so the theme is unlocked; after 25 hours it locks again. A stored time
            // of 0 gives an interval equal to the current epoch time.
            if (intervalTime <= count) {
                return true;
            }
        }
        // Reached for charged themes with no purchase flag whose reward is off or expired.
        return false;
    }

    @Nullable
    @Override
    public ColorThemeItem clone() {
        // Delegates to super.clone and returns null if cloning is refused, hence the Nullable
        // return.
        try {
            return (ColorThemeItem) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
