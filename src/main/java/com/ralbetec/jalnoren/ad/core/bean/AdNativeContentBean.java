/*
 * Mutable holder for one native ad's creative: text, image URLs, video flag and size, invoke type,
 * and a provider-specific source object. Every field is filled through setters and has no
 * validation. getObject returns that untyped object, which the reader must cast.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告素材内容
 */
public class AdNativeContentBean {
    private String title;
    private String desc;
    /**
     * 直客图片类型，4 为应用内 H5
     */
    private int ownPicType;
    /**
     * setImgList stores whatever is passed, null included, replacing this empty default.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Set independently of the size; the size stays 0 by 0 until setVideoSize is called.
     */
    private boolean hasVideo;
    private boolean irregularImage;
    private int videoWidth;
    private int videoHeigth;
    private String invokeTypeCode;
    private Object object;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOwnPicType() {
        return ownPicType;
    }

    public void setOwnPicType(int ownPicType) {
        this.ownPicType = ownPicType;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this bean.
     */
    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isIrregularImage() {
        return irregularImage;
    }

    public void setIrregularImage(boolean irregularImage) {
        this.irregularImage = irregularImage;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeigth() {
        return videoHeigth;
    }

    /**
     * Width and height are only ever set together, through this method.
     */
    public void setVideoSize(int videoWidth, int videoHeigth) {
        this.videoWidth = videoWidth;
        this.videoHeigth = videoHeigth;
    }

    public String getInvokeTypeCode() {
        return invokeTypeCode;
    }

    public void setInvokeTypeCode(String invokeTypeCode) {
        this.invokeTypeCode = invokeTypeCode;
    }

    /**
     * 素材来源对象，直客广告为 AdPlacement.AdUnit.AdOwnData
     */
    public Object getObject() {
        return object;
    }

    /**
     * No type check is made; whatever is stored comes back from getObject unchanged.
     */
    public void setObject(Object object) {
        this.object = object;
    }
}
