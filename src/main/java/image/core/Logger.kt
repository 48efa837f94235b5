/*
 * Receives tagged log messages with a priority, optional throwable, and level.
 */
package image.core

interface Logger {
    fun log(tag: String, priority: Int, message: String, throwable: Throwable?)

    val level: Int
}
