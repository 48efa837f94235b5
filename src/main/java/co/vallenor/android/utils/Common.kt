/*
 * Runs a block and returns true, for handlers that must report a Boolean result.
 */
package co.vallenor.android.utils

inline fun consume(block: () -> Unit): Boolean {
    block()
    return true
}
