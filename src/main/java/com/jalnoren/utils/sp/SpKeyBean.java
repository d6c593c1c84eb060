/*
 * Holds one preference key: its file name, key string and default value, with the value class it
 * was declared with. KidsSpUtil uses the default both as the fallback result and to choose how the
 * entry is read. In test mode the constructor rejects a primitive value class, and a non-null
 * default whose class differs from the declared one.
 */
package com.jalnoren.utils.sp;

import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsToastUtil;

public class SpKeyBean<T> implements ISpKey {
    public final Class<T> valueType;
    public final String fileName;
    public final String key;
    public final T defaultValue;

    public SpKeyBean(Class<T> valueType, String fileName, String key, T defaultValue) {
        if (KidsAppUtil.isAppTestMode()) {
            // int.class is refused here; a key must use Integer.class.
            if (valueType.isPrimitive()) {
                KidsToastUtil.showToastLong("SpKey 禁用基础类型定义:" + fileName + "_" + key);
                throw new IllegalArgumentException("SpKey 禁用基础类型定义:" + fileName + "_" + key);
            }
            // The class must match exactly: a Number.class key with an Integer default is refused,
            // while Object.class accepts any default, and a null default skips the check.
            if (defaultValue != null && valueType != Object.class && valueType != defaultValue.getClass()) {
                KidsToastUtil.showToastLong("SpKey 类型定义错误:" + fileName + "_" + key);
                throw new IllegalArgumentException("SpKey 类型定义错误:" + fileName + "_" + key);
            }
        }
        this.valueType = valueType;
        this.fileName = fileName;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

}
