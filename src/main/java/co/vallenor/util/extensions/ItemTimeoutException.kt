/*
 * An unchecked error for when no item arrives within the given duration; the message includes that
 * duration.
 */
package co.vallenor.util.extensions

import kotlin.time.Duration

class ItemTimeoutException(
        private val duration: Duration
) : RuntimeException("Timed out waiting $duration to emit an item")
