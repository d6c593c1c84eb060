/*
 * Declares the preference keys for material color tab data, each stored in the
 * "KidsSP_MaterialColorTab" file. Each constant wraps a SpKeyBean built from its key name and an
 * empty ArrayList default, and the ISpKey getters forward to that bean.
 */
package com.ralbetec.jalnoren.color.data.sp;

import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;
import com.ralbetec.jalnoren.color.api.data.MaterialColorTabDataBean;

import java.util.ArrayList;

public enum SpKeyMaterialColorFile implements ISpKey {
    /**
     * 接口配置列表的数据
     */
    MaterialColorTabList("MaterialColorTabList", new ArrayList<MaterialColorTabDataBean>()),

    /**
     * 可下拉的数据
     */
    MaterialColorTabDownList("MaterialColorTabDownList", new ArrayList<MaterialColorTabDataBean>()),

    ;
    /**
     * Built once per constant in the constructor; it holds the key, the file name, the value type
     * and the default.
     */
    private final SpKeyBean<?> spKeyBean;

    <T> SpKeyMaterialColorFile(final String key, final T thisDefault) {
        // The stored type comes from the default's runtime class, here ArrayList, so the element
        // type MaterialColorTabDataBean is not part of it.
        @SuppressWarnings("unchecked") final Class<T> clazz = (Class<T>) thisDefault.getClass();
        spKeyBean = new SpKeyBean<>(clazz, getFileName(), key, thisDefault);
    }

    @Override
    public String getFileName() {
        // Called from the constructor while each constant is being built, which works because it
        // returns a constant and reads no instance state.
        return "KidsSP_MaterialColorTab";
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
