/*
 * Carries what one ad callback reports: the unit it came from, the latest native material, and
 * every distinct material set so far.
 */
package com.ralbetec.jalnoren.ad.core;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次广告回调携带的信息：来源广告平台单元，以及原生素材
 */
public class BAdInfo {
    private final AdPlacement.AdUnit adUnit;
    private AdNativeBean adNativeBean;
    private final List<AdNativeBean> adNativeList = new ArrayList<>();

    public BAdInfo(AdPlacement.AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public AdPlacement.AdUnit getAdUnit() {
        return adUnit;
    }

    public AdNativeBean getAdNativeBean() {
        return adNativeBean;
    }

    public void setAdNativeBean(AdNativeBean adNativeBean) {
        this.adNativeBean = adNativeBean;
        // The list only grows: null is never added, and a bean already present by equals is
        // skipped. Setting null clears the current bean but not the list.
        if (adNativeBean != null && !adNativeList.contains(adNativeBean)) {
            adNativeList.add(adNativeBean);
        }
    }

    public List<AdNativeBean> getAdNativeList() {
        // Returns the live list, so a caller's changes affect this object.
        return adNativeList;
    }
}
