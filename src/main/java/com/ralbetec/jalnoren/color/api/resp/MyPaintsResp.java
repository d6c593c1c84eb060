/*
 * Response for a user's paint page: the published paints, follow state, counts of fans, follows,
 * likes and paints, and an optional profile. Fields start as an empty list, zero or null, and
 * every getter only reads a field.
 */
package com.ralbetec.jalnoren.color.api.resp;

import androidx.annotation.Keep;

import com.ralbetec.jalnoren.color.data.bean.CommunityPublishPaintBean;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class MyPaintsResp {

    @NotNull
    private List<CommunityPublishPaintBean> paints = CollectionsKt.emptyList();

    /**
     * Raw follow flag. getHasFollow turns it into a boolean, and isMyFollow returns the raw int.
     */
    private int isMyFollow;

    /**
     * Fan and like totals are longs, while the follow and paint counts are ints.
     */
    private long fansCount;

    private int followCount;

    private long totalLike;

    private int paintCount;

    @Nullable
    private UserInfoResp userInfo;

    @NotNull
    public final List<CommunityPublishPaintBean> getPaints() {
        return paints;
    }

    public final int isMyFollow() {
        return isMyFollow;
    }

    public final long getFansCount() {
        return fansCount;
    }

    public final int getFollowCount() {
        return followCount;
    }

    public final long getTotalLike() {
        return totalLike;
    }

    public final int getPaintCount() {
        return paintCount;
    }

    @Nullable
    public final UserInfoResp getUserInfo() {
        return userInfo;
    }

    public final boolean getHasFollow() {
        // Only the value 1 counts as following; 0 or any other value gives false.
        return isMyFollow == 1;
    }

}
