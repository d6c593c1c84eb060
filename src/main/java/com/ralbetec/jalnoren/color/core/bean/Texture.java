/*
 * A fill option offered to the user: a solid color (type 1), a gradient (type 2) or an image (type
 * 3), together with lock and reporting data. Paths are relative to the assets folder, and the
 * asset-path getters add the asset URI prefix. isUnlock reads shared-preference values: free items
 * are always unlocked, while paid items need either the global in-app unlock flag or, if
 * ad-unlockable, a recent reward for this item's name.
 */
package com.ralbetec.jalnoren.color.core.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnoren.app.AppGlobal;
import com.jalnoren.utils.sp.SpCacheUtils;
import com.jalnoren.utils.sp.key.SpKey;

public class Texture {
    //类型
    public final int type;
    //填充的颜色
    private int color;
    //渐变色的终点颜色
    private int gradientColor;
    //路径
    private String path;
    //上报的标识
    private String reportTag;

    private boolean isPay = false;
    private boolean isAd = false;
    @Nullable
    private String name;
    private String decPath;

    /**
     * Solid color, so the gradient end equals the color.
     */
    public Texture(int color) {
        this.type = 1;
        this.color = color;
        this.gradientColor = color;
    }

    public Texture(int startColor, int endColor) {
        this.type = 2;
        this.color = startColor;
        this.gradientColor = endColor;
    }

    /**
     * gradientColor is set to Integer.MAX_VALUE, the unset marker that
     * PaintRecord.createTextureRecordPic replaces with its defaults.
     */
    public Texture(String assetPath) {
        this.color = 0;
        this.gradientColor = Integer.MAX_VALUE;
        this.type = 3;
        this.path = assetPath;
    }

    /**
     * Also leaves gradientColor at the Integer.MAX_VALUE unset marker.
     */
    public Texture(int type, int color, String path) {
        this.gradientColor = Integer.MAX_VALUE;
        this.type = type;
        this.color = color;
        this.path = path;
    }

    public Texture(int type, int color, int gradientColor, String path) {
        this.type = type;
        this.color = color;
        this.gradientColor = gradientColor;
        this.path = path;
    }

    /**
     * decPath is an optional separate decoration image; when empty, getDecPath falls back to path.
     */
    public Texture(int type, int color, int gradientColor, String path, String decPath) {
        this.type = type;
        this.color = color;
        this.gradientColor = gradientColor;
        this.path = path;
        this.decPath = decPath;
    }

    /**
     * 获取填充路径
     */
    @Nullable
    public String getPath() {
        return path;
    }

    /**
     * 获取装饰图片路径，未设置时返回填充路径
     */
    @Nullable
    public String getDecPath() {

        // A null or empty decoration path falls back to the fill path.
        if (TextUtils.isEmpty(decPath)) {
            return path;
        }
        return decPath;
    }

    /**
     * 获取资源的asset路径
     */
    public String getAssetPath() {
        return "file:///android_asset/" + path;
    }

    /**
     * Uses decPath directly, without the fallback that getDecPath applies.
     */
    public String getDecAssetPath() {
        return "file:///android_asset/" + decPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getColor() {
        return color;
    }

    public int getGradientColor() {
        return gradientColor;
    }

    public String getReportTag() {
        return reportTag;
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public boolean isUnlock() {
        if (isPay) {
            // The stored value is cast straight to boolean, so it must be a Boolean.
            Object inAppUnlock = SpCacheUtils.get(SpKey.InAppUnlock, "princess_texture");
            if ((boolean) inAppUnlock) {
                return true;
            }
            if (isAd) {
                // The reward time is stored by name, so an item without a name cannot be unlocked
                // by an ad.
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                long currentTs = System.currentTimeMillis();
                // The last reward time is compared against the ad unlock window. For example, with
                // a one-hour window and a reward 30 minutes ago, 30 minutes <= 60 minutes, so the
                // item is unlocked.
                long lastTs = (Long) SpCacheUtils.get(SpKey.CommonRewardUnlockItem, name);
                long adTs = AppGlobal.getAdRewardUnlockMillis("4");
                return currentTs - lastTs <= adTs;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    // 获取解锁的素材名称
    @NonNull
    public String getName() {
        // Never returns null; "unknown" stands in for an unset name.
        return name == null ? "unknown" : name;// 若未设置 默认未知
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "Texture{" +
                "type=" + type +
                ", color=" + Integer.toHexString(color) +
                ", gradientColor=" + Integer.toHexString(gradientColor) +
                ", path='" + path + '\'' +
                ", reportTag='" + reportTag + '\'' +
                ", isPay=" + isPay +
                ", isAd=" + isAd +
                ", name='" + name + '\'' +
                '}';
    }
}
