/*
 * Declares an empty final class with no members and no behavior.
 */
package com.ralbetec.jalnoren.color.ui.activity.search;

public final class EmptySearchPlaceholder {
}
