/*
 * Base for developer options. The constructor loads the value saved under the option's name in the
 * DevelopKit store, or uses the default if none is found. setData saves a new value and then calls
 * onDataChanged.
 */
package com.jalnoren.utils.developkit.bean;

import com.jalnoren.utils.sp.KidsSpUtil;
import com.jalnoren.utils.sp.key.SpKey;

/**
 * 开发者配置基类
 */
abstract class DevelopKitOption<T> {
    private String name;
    private T data;

    public DevelopKitOption(String name, T t) {
        this.name = name;
        Object object = KidsSpUtil.get(SpKey.DevelopKit, name, t, null);
        if (object == null) {
            data = t;
        } else {
            // Unchecked cast: a stored value of another type fails only where the data is used.
            data = (T) object;
        }
    }

    public T getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    abstract void onDataChanged(T t);

    public void setData(T t) {
        this.data = t;
        try {
            // A failed save is printed, not rethrown, so the in-memory value and the callback
            // still update.
            KidsSpUtil.set(SpKey.DevelopKit, name, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onDataChanged(data);
    }

    /**
     * Renaming does not reload data, and later saves go under the new name.
     */
    public void setName(String name) {
        this.name = name;
    }

}
