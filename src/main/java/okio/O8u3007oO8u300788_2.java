/*
 * Empty final class with no fields or methods, only the implicit constructor.
 */
package okio;

public final class O8u3007oO8u300788_2 {
}
