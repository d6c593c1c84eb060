/*
 * Final class with an empty body: it declares no fields or methods.
 */
package com.jalnoren.utils.imageloader.glide.svga;

public final class SvgaHolder {
}
