/*
 * The storage format RxCache uses; a null from load counts as a cache miss.
 */
package com.ralbetec.jalnoren.network.cache.converter;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * Reads and writes cached values.
 */
public interface IDiskConverter {
    <T> T load(InputStream source, Type type);

    boolean writer(OutputStream sink, Object data);
}
