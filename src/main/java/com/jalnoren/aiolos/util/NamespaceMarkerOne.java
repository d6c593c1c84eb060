/*
 * An empty final class with no fields or methods, holding no behavior.
 */
package com.jalnoren.aiolos.util;

public final class NamespaceMarkerOne {
}
