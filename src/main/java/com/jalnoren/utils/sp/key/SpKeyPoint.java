/*
 * Counters for statistics events, stored in the same KidsSP_Common file as SpKey, so their key
 * names must not match any SpKey key.
 */
package com.jalnoren.utils.sp.key;

import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;

/**
 * 统计打点用的计数
 */
public enum SpKeyPoint implements ISpKey {
    /**
     * Counter that reads 0 until it is first stored.
     */
    SearchUserEntryTimes(Integer.class, "SearchUserEntryTimes", 0),
    ;

    private final SpKeyBean<?> spKeyBean;

    <T> SpKeyPoint(Class<T> clazz, String value, T defValue) {
        spKeyBean = new SpKeyBean<>(clazz, getFileName(), value, defValue);
    }

    @Override
    public String getFileName() {
        return "KidsSP_Common";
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
