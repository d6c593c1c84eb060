/*
 * Lets callers reject native ads based on which element types are present, or through a custom
 * check on the content that returns a verdict with a reason.
 */
package com.ralbetec.jalnoren.ad.core;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;

import android.util.Pair;

import java.util.List;

/**
 * 原生素材元素限制：判断下发的素材元素类型是否可用
 */
public interface INativeElementLimit {
    boolean isAvailable(List<Integer> list);

    /**
     * @return null 表示不做自定义判断；否则 first 为是否可用，second 为原因
     */
    Pair<Boolean, String> isAvailableCustom(AdNativeContentBean bean);
}
