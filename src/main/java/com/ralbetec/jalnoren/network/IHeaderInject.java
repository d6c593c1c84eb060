package com.ralbetec.jalnoren.network;

import java.util.Map;

/**
 * A header that adds its own entries to the request header map.
 */
public interface IHeaderInject {
    void headerInject(Map<String, String> header);
}
