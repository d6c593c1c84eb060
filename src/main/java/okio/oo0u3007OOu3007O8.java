/*
 * Empty final class holding no state and defining no methods at all.
 */
package okio;

public final class oo0u3007OOu3007O8 {
}
