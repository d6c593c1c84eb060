/*
 * Holds one published work from the coloring community. Only createTime has a setter; every other
 * field can be filled only from inside the class or by reflection, and @Keep stops code shrinking
 * from removing or renaming members. Non-null string fields start as empty strings, so their
 * getters give "" rather than null when no value has been filled in.
 */
package com.ralbetec.jalnoren.color.data.bean;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describe:涂色社区作品bean
 * <p>
 */
@Keep
public final class CommunityPublishPaintBean {
    /**
     * 作品ID
     */
    @NotNull
    private String id = "";
    private int categoryID;
    /**
     * @ description 艺术家ID/头像ID
     */
    private int headerID;
    /**
     * Stored as an int flag, not a boolean, and returned as such by isAppRight.
     */
    private int isAppRight;
    /**
     * @ description 点赞数
     */
    private long likeNum;
    private int paintID;
    /**
     * Non-null and empty by default, unlike deviceID.
     */
    @NotNull
    private String pendantID = "";
    private long remainTime;
    /**
     * The only nullable field; callers must handle null here.
     */
    @Nullable
    private String deviceID;
    private int diyType;
    private int coverHeight;
    private int coverWidth;


    /**
     * @description 作品封面图
     */
    @NotNull
    private String coverUrl = "";
    /**
     * Kept apart from coverUrl and, like it, empty by default.
     */
    @NotNull
    private String sourceCoverUrl = "";
    /**
     * @description 作品上传时间
     */
    private long createTime;
    /**
     * @description 作品上传者昵称
     */
    @NotNull
    private String nickName = "";
    /**
     * Held as text rather than a number.
     */
    @NotNull
    private String score = "";

    public final int getCategoryID() {
        return this.categoryID;
    }

    public final int getCoverHeight() {
        return this.coverHeight;
    }

    @NotNull
    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final int getCoverWidth() {
        return this.coverWidth;
    }

    public final long getCreateTime() {
        return this.createTime;
    }


    @Nullable
    public final String getDeviceID() {
        return this.deviceID;
    }

    public final int getDiyType() {
        return this.diyType;
    }

    public final int getHeaderID() {
        return this.headerID;
    }

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final long getLikeNum() {
        return this.likeNum;
    }

    @NotNull
    public final String getNickName() {
        return this.nickName;
    }

    public final int getPaintID() {
        return this.paintID;
    }

    @NotNull
    public final String getPendantID() {
        return this.pendantID;
    }

    public final long getRemainTime() {
        return this.remainTime;
    }

    @NotNull
    public final String getScore() {
        return this.score;
    }

    @NotNull
    public final String getSourceCoverUrl() {
        return this.sourceCoverUrl;
    }

    /**
     * Despite the "is" prefix, returns the raw int flag.
     */
    public final int isAppRight() {
        return this.isAppRight;
    }

    /**
     * The one mutable field once the bean exists.
     */
    public final void setCreateTime(long value) {
        this.createTime = value;
    }


}
