/*
 * Describes one model component item: its file and cover URLs, paid and ad flags, and an optional
 * corner tag. isUnlock combines the paid flag with values read from SpCacheUtils, so its answer
 * can change over time while the object stays the same.
 */
package com.jalnoren.app.inithelper.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalnoren.app.AppGlobal;
import com.jalnoren.download.FileUrlMd5ValueHelper;
import com.jalnoren.gson.JsonIgnore;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKey;

/**
 * 描述：模型组件item bean
 *
 */
@Keep
public class ModelCompItemBean {

    public String classify;//组件类型
    public String fileUrl;//文件地址
    public String cover;//封面图地址
    public boolean isPay;//true=付费，false=免费
    public boolean isAd;//true=广告角色，false=非广告角色
    private String markTag;//标记角标,角标有("新")的需要
    @JsonIgnore(serialize = true)
    public String itemDir;//组件item路径

    public String getCoverMd5() {
        return FileUrlMd5ValueHelper.getUrlMd5Value(cover);
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }

    /**
     * True only when markTag is non-empty and contains the character 新 anywhere, so a longer tag
     * that includes it also counts.
     */
    public boolean isNewTag() {
        return !TextUtils.isEmpty(markTag) && markTag.contains("新");
    }

    public boolean isUnlock() {
        // 付费项需已内购解锁，或仍在激励解锁有效期内
        if (isPay) {
            // A stored purchase flag unlocks every paid item at once, regardless of its classify.
            if ((boolean) SpCacheUtils.get(SpKey.InAppUnlock, "princess_stylestudio")) {
                return true;
            } else {
                // Otherwise compares now with the unlock time SpCacheUtils returns for this item's
                // classify. If the allowed window were 3,600,000 ms and the unlock was 1,000,000
                // ms ago, then 1,000,000 <= 3,600,000 returns true.
                long unlockTime = (long) SpCacheUtils.get(SpKey.CommonRewardUnlockItem, classify);
                return System.currentTimeMillis() - unlockTime <= AppGlobal.getAdRewardUnlockMillis("2");
            }
        } else {
            return true;
        }
    }
}
