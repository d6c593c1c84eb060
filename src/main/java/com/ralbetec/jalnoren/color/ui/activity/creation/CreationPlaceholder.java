/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralbetec.jalnoren.color.ui.activity.creation;

public final class CreationPlaceholder {
}
