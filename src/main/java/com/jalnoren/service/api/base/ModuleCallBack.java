package com.jalnoren.service.api.base;

/**
 * Result of a module call, delivered once.
 */
public interface ModuleCallBack<T> {
    void onResult(T data);
}
