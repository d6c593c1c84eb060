/*
 * Lists the supported ad platforms, each with a distinct index and a display name.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * 广告平台。index 为配置下发时的平台序号，name 为平台中文名
 */
public enum AdProviderType {
    OWN(0, "直客"),
    ADMOB(1, "Admob"),
    INMOBI(2, "InMobi"),
    WEMEDIA(3, "自媒体"),
    IRONSOURCE(4, "IronSource"),
    UNITY_LEVELPLAY(5, "Unity LevelPlay");

    private final int index;
    private final String cnName;

    AdProviderType(int index, String cnName) {
        this.index = index;
        this.cnName = cnName;
    }

    public int getIndex() {
        return index;
    }

    /**
     * @return 平台中文名，未知序号返回空串
     */
    public static String getName(int index) {
        // Linear scan over values(). Indexes are unique, so getName(4) gives IronSource, while an
        // index with no platform, such as 9, gives an empty string.
        for (AdProviderType type : values()) {
            if (type.index == index) {
                return type.cnName;
            }
        }
        return "";
    }
}
