/*
 * Declares a public final class that holds no fields or methods at all.
 */
package com.jalnoren.aiolos.core;

public final class CoreConfig {
}
