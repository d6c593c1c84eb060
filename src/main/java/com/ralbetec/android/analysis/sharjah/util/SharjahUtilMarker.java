/*
 * Marker class with no fields or methods.
 */
package com.ralbetec.android.analysis.sharjah.util;

public final class SharjahUtilMarker {
}
