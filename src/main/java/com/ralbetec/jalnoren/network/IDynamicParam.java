package com.ralbetec.jalnoren.network;

/**
 * Marks an object whose request parameters are encrypted with the network's encrypt type.
 */
public interface IDynamicParam {
}
