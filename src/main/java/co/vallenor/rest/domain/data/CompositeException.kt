/*
 * Wraps several throwables in one exception, under a fixed message.
 */
package co.vallenor.rest.domain.data

class CompositeException(val exceptions: List<Throwable>) : Exception("Multiple exceptions happened")
