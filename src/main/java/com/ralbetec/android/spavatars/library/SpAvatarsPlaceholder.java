/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralbetec.android.spavatars.library;

public final class SpAvatarsPlaceholder {

}
