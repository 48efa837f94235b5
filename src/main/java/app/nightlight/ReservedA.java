/*
 * Declares an empty final class with no members in this package.
 */
package app.nightlight;

public final class ReservedA {
}
