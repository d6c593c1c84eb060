/*
 * Response for a page of a user's fans. It is shaped like the follow list but backed by a "fans"
 * list, so either one can feed code written against the shared user-list interface.
 */
package com.ralbetec.jalnoren.color.api.resp;

import androidx.annotation.Keep;

import com.ralbetec.jalnoren.color.api.bean.FollowUserBean;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

@Keep
public final class UserFansListResp implements ICommunityUserListResp {
    @NotNull
    private List<FollowUserBean> fans = CollectionsKt.emptyList();

    /**
     * Reported total, which need not equal the list size.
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
        // Returns the same list instance as getFans.
        return fans;
    }

    @NotNull
    public final List<FollowUserBean> getFans() {
        return fans;
    }
}
