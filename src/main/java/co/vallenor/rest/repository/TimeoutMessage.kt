/*
 * A lambda that returns the withLock timeout message text, built only when invoked.
 */
package co.vallenor.rest.repository

internal val timeoutMessage = {"Timeout hit during withLock call"}
