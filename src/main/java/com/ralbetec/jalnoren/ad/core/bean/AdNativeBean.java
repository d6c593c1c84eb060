/*
 * Pairs one native ad's content with the provider that served it. Both references are final and
 * set only by the constructor, which does not reject null.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.AdProviderType;

/**
 * 一条原生广告：来源平台与素材内容
 */
public class AdNativeBean {
    private final AdProviderType adProviderType;
    private final AdNativeContentBean content;

    public AdNativeBean(AdProviderType adProviderType, AdNativeContentBean content) {
        this.adProviderType = adProviderType;
        this.content = content;
    }

    public AdProviderType getAdProviderType() {
        return adProviderType;
    }

    public AdNativeContentBean getContent() {
        return content;
    }
}
