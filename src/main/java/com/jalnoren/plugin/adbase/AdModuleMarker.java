/*
 * Empty final class with no members; it carries no state or behavior.
 */
package com.jalnoren.plugin.adbase;

public final class AdModuleMarker {
}
