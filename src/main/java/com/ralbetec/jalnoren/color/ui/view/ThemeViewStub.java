/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralbetec.jalnoren.color.ui.view;

public final class ThemeViewStub {
}
