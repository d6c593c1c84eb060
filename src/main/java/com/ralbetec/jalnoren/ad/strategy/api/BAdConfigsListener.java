/*
 * Receives either copies of the placement config and unit maps after a fetch or cache read, or the
 * error that stopped it.
 */
package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.Map;

/**
 * 广告配置获取结果，两个表都以广告子标为键
 */
public interface BAdConfigsListener {
    void success(Map<Integer, BPlacementConfig> placementMap, Map<Integer, AdPlacement> adPlacementMap);

    void onFail(AdError adError);
}
