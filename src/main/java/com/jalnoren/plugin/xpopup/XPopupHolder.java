/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.jalnoren.plugin.xpopup;

public final class XPopupHolder {}
