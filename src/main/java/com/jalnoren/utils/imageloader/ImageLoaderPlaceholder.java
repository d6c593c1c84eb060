/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnoren.utils.imageloader;

public final class ImageLoaderPlaceholder {
}
