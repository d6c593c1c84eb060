/*
 * Defines the ad module's stored preferences. Each one is bound to the same preferences file with
 * its own key and default.
 */
package com.jalnoren.plugin.adbase.constant;

import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;

/**
 * 广告模块的 SP 存储 Key，存于 SP 文件 "KidsSP_Ad"（AdBaseSpKeyKt.SP_NAME）
 */
public enum AdBaseSpKey implements ISpKey {
    /**
     * Reads return the default -1 until a value has been stored.
     */
    AppFirstActiveTime(Long.class, "AppFirstActiveTime", -1L), //首次激活时间
    AppInActiveTime(Long.class, "AppInActiveTime", 0L), //累计活跃时长
    ;

    private static final String SP_NAME = "KidsSP_Ad";

    private final SpKeyBean<?> spKeyBean;

    <T> AdBaseSpKey(Class<T> clazz, String value, T defValue) {
        // Each constant keeps its type, file, key and default in one SpKeyBean, which the getters
        // read from.
        spKeyBean = new SpKeyBean<>(clazz, SP_NAME, value, defValue);
    }

    @Override
    public String getFileName() {
        return SP_NAME;
    }

    @Override
    public String getKey() {
        return spKeyBean.getKey();
    }

    @Override
    public Object getDefaultValue() {
        return spKeyBean.getDefaultValue();
    }
}
