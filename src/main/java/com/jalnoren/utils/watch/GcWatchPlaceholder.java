/*
 * Declares an empty final class with no members or behaviour.
 */
package com.jalnoren.utils.watch;

public final class GcWatchPlaceholder {
}
