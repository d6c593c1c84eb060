package com.ralbetec.jalnoren.color.util;

/**
 * 保留
 *
 */
public final class ColorStubOne {
}
