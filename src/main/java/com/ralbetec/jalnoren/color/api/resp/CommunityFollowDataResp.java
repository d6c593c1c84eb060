/*
 * Response holding a list of published paint entries plus a follow flag that is read back as a
 * boolean.
 */
package com.ralbetec.jalnoren.color.api.resp;

import androidx.annotation.Keep;

import com.ralbetec.jalnoren.color.data.bean.CommunityPublishPaintBean;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

@Keep
public final class CommunityFollowDataResp {
    @NotNull
    private List<CommunityPublishPaintBean> paints = CollectionsKt.emptyList();

    private int hasFollow;//0未关注，1已关注

    @NotNull
    public final List<CommunityPublishPaintBean> getPaints() {
        return paints;
    }

    /**
     * True only when the raw value is exactly 1, so 0, an unset field or any other number reads as
     * not followed.
     */
    public final boolean getHasFollowState(){
        return hasFollow ==1;
    }
}
