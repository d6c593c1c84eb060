/*
 * Describes one placement's configuration: an id plus an ordered list of AdUnit entries. Each unit
 * names a provider, its app id and key, a unit id, a hybrid type, price, revenue and any
 * direct-sold AdOwnData. Getters for both lists substitute a fresh empty list when the field is
 * null, so callers can iterate without null checks. Only price and showRevenue have setters;
 * IronSourceUtil.setPrice uses the price setter after a load.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.AdProviderType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个广告位的下发配置：按顺序尝试的广告平台单元
 */
public class AdPlacement {
    private int placementId;
    /**
     * The two-argument constructor may store null here, and getUnits then returns a new empty
     * list.
     */
    private List<AdUnit> units = new ArrayList<>();

    public AdPlacement() {
    }

    public AdPlacement(int placementId, List<AdUnit> units) {
        this.placementId = placementId;
        this.units = units;
    }

    public int getPlacementId() {
        return placementId;
    }

    public List<AdUnit> getUnits() {
        // The fallback list is created on each call and never stored, so additions to it are lost;
        // the non-null case returns the live list.
        return units == null ? new ArrayList<>() : units;
    }

    /**
     * 一个广告平台单元：平台、平台应用 id/key、广告单元 id 与混合类型
     */
    public static class AdUnit {
        private AdProviderType adProviderType;
        private String unitId;
        private String appId;
        private String appKey;
        private int hybridType;
        /**
         * Mutable after configuration; IronSourceUtil.setPrice resets it to 0.
         */
        private float price;
        private float showRevenue;
        private List<AdOwnData> adOwnDataList = new ArrayList<>();

        public AdProviderType getAdProviderType() {
            return adProviderType;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getAppId() {
            return appId;
        }

        /**
         * 平台的第二个 key（如 Ad Quality 的 key）
         */
        public String getAppKey() {
            return appKey;
        }

        public int getHybridType() {
            return hybridType;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getShowRevenue() {
            return showRevenue;
        }

        public void setShowRevenue(float showRevenue) {
            this.showRevenue = showRevenue;
        }

        public List<AdOwnData> getAdOwnDataList() {
            // Uses the same null fallback as getUnits, with the same caveat about additions.
            return adOwnDataList == null ? new ArrayList<>() : adOwnDataList;
        }

        /**
         * 直客素材数据
         */
        public static class AdOwnData {
            /**
             * Only isShowMark is a public field; the other fields are private and have getters but
             * no setters.
             */
            private String adConfig;
            /**
             * 1 表示显示广告角标
             */
            public int isShowMark;
            private String btnPic;
            private String selfConfigValue;

            public String getAdConfig() {
                return adConfig;
            }

            public String getBtnPic() {
                return btnPic;
            }

            public String getSelfConfigValue() {
                return selfConfigValue;
            }
        }
    }
}
