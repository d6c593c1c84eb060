/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralbetec.jalnoren.color.ui.view.palette;

public final class PaletteUtils {

}
