package com.jalnoren.service.api.base;

/**
 * Supplies a value when asked.
 */
public interface ModuleValueCallBack<T> {
    T onResult();
}
