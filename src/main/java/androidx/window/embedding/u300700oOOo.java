/*
 * Declares a public final class with no fields, constructors or methods.
 */
package androidx.window.embedding;

public final class u300700oOOo {
}
