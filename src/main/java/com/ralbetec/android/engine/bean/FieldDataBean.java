/*
 * Carries the field values of one content item as a plain mutable holder: most values, including
 * counts, flags and ids, are kept as strings exactly as set, while appType, sourceType, playCount
 * and userCount are ints, publishDate a long, price and vipPrice doubles, and priceInfo a nested
 * bean. Every accessor is a direct read or write except getDuration, which checks the stored text
 * on each read and reports "0" for anything that is not a whole int.
 */
package com.ralbetec.android.engine.bean;

import android.text.TextUtils;

public class FieldDataBean {

    private String albumName;

    private String appDescription;

    private String appID;

    private String appKey;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * Stays 0 until setAppType is called, as do sourceType, playCount and userCount; no value
     * range is checked.
     */
    private int appType;

    /**
     * Count kept as text; nothing here parses it, so a caller formatting it receives whatever
     * string was set, or null.
     */
    private String audioCount;

    private String contentUrl;

    private String coverUrl;

    private String description;

    private String diggCount;

    private String downloadUrl;

    private String duration;

    private String extPackageName;

    private String fileSize;

    /**
     * Flag-like values from here through isVerified are strings, not booleans; no conversion or
     * default is applied, so an unset one reads back as null.
     */
    private String hasComfirmDialog;

    private String isComplete;

    private String isGotoDetail;

    private String isShowClose;

    private String isVerified;

    private String markTag;

    private String mediaCount;

    private String orignID;

    private String packageName;

    private String pagePath;

    private int playCount;
    /**
     * Null until setPriceInfo is called; the getter hands back the same reference that was set.
     */
    private PriceInfoBean priceInfo;

    /**
     * Held as a long with no conversion; the unit is whatever the setter received.
     */
    private long publishDate;

    /**
     * Kept apart from diggCount; neither value is derived from the other.
     */
    private String sDiggCount;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    private int sourceType;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    private String subTitle;

    private int userCount;

    public String getAlbumName() {
        return this.albumName;
    }

    public String getAppDescription() {
        return this.appDescription;
    }

    public String getAppID() {
        return this.appID;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getAudioCount() {
        return this.audioCount;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDiggCount() {
        return this.diggCount;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * Validates on every read rather than on write: empty or null text gives "0", otherwise the
     * text is returned only if Integer.parseInt accepts it. For example "95" returns "95", while
     * "1:35", " 95" with a space, or "3000000000" (above int range) all fail parsing and return
     * "0".
     */
    public String getDuration() {
        if (TextUtils.isEmpty(duration)) {
            return "0";
        }
        try {
            // The parsed number is discarded; the call only tests the format, so the original
            // string, such as "-5", is what gets returned.
            Integer.parseInt(duration);
        } catch (Exception e) {
            // The stack trace goes to standard error and the failure is swallowed, so callers
            // never see an exception from this getter.
            e.printStackTrace();
            return "0";
        }
        return duration;
    }

    public String getExtPackageName() {
        return this.extPackageName;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public String getHasComfirmDialog() {
        return this.hasComfirmDialog;
    }

    public String getIsComplete() {
        return this.isComplete;
    }

    public String getIsGotoDetail() {
        return this.isGotoDetail;
    }

    public String getIsShowClose() {
        return this.isShowClose;
    }

    public String getIsVerified() {
        return this.isVerified;
    }

    public String getMarkTag() {
        return this.markTag;
    }

    public String getMediaCount() {
        return this.mediaCount;
    }

    public String getOrignID() {
        return this.orignID;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPagePath() {
        return this.pagePath;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public double getPrice() {
        return this.price;
    }

    /**
     * Both price and vipPrice default to 0.0 when unset, which reads the same as a real zero
     * price.
     */
    private double price;

    public PriceInfoBean getPriceInfo() {
        return this.priceInfo;
    }

    public long getPublishDate() {
        return this.publishDate;
    }

    public int getUserCount() {
        return this.userCount;
    }

    public double getVipPrice() {
        return this.vipPrice;
    }

    private double vipPrice;

    public String getsDiggCount() {
        return this.sDiggCount;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAudioCount(String audioCount) {
        this.audioCount = audioCount;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiggCount(String diggCount) {
        this.diggCount = diggCount;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Stores the raw text without checking it; getDuration does the filtering, so the field can
     * still hold an invalid value.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExtPackageName(String extPackageName) {
        this.extPackageName = extPackageName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setHasComfirmDialog(String hasComfirmDialog) {
        this.hasComfirmDialog = hasComfirmDialog;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    public void setIsGotoDetail(String isGotoDetail) {
        this.isGotoDetail = isGotoDetail;
    }

    public void setIsShowClose(String isShowClose) {
        this.isShowClose = isShowClose;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }

    public void setMediaCount(String mediaCount) {
        this.mediaCount = mediaCount;
    }

    public void setOrignID(String orignID) {
        this.orignID = orignID;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceInfo(PriceInfoBean priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setsDiggCount(String sDiggCount) {
        this.sDiggCount = sDiggCount;
    }
}
