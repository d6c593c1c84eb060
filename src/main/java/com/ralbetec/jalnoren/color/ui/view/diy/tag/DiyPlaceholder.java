/*
 * An empty final class with no members or behaviour of its own.
 */
package com.ralbetec.jalnoren.color.ui.view.diy.tag;

public final class DiyPlaceholder {
}
