/*
 * Common view over user-list responses: a writable total count plus the current list of users,
 * which is annotated non-null.
 */
package com.ralbetec.jalnoren.color.api.resp;

import com.ralbetec.jalnoren.color.api.bean.FollowUserBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ICommunityUserListResp {
    public int getTotal();

    public void setTotal(int total);

    @NotNull
    public List<FollowUserBean> getDataList();

}
