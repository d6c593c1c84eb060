/*
 * Declares an empty final class with no members beyond the default constructor.
 */
package retrofit2;

public final class u3007o0u3007o0_2 {
}
