/*
 * Response for a page of followed users. It exposes its "follows" list through the shared
 * user-list interface, so callers can treat it the same as the fans list.
 */
package com.ralbetec.jalnoren.color.api.resp;

import androidx.annotation.Keep;

import com.ralbetec.jalnoren.color.api.bean.FollowUserBean;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

@Keep
public final class FollowUserListResp implements ICommunityUserListResp {
    @NotNull
    private List<FollowUserBean> follows = CollectionsKt.emptyList();

    /**
     * Stored apart from the list, so it need not equal the list size, and setTotal can overwrite
     * it.
     */
    private int total;

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    @NotNull
    public List<FollowUserBean> getDataList() {
        // Returns the same list instance as getFollows.
        return follows;
    }

    @NotNull
    public final List<FollowUserBean> getFollows() {
        return follows;
    }
}
