/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnoren.plugin.adbase.h5;

public final class H5Placeholder {
}
