/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralbetec.jalnoren.color.util;

public final class ColorStubTwo {
}
