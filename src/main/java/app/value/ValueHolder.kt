/*
 * Common contract for wrappers that expose a single string value.
 */
package app.value

interface ValueHolder {
    val value: String
}
