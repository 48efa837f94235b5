package co.vallenor.util.extensions

import time.Clocks

/**
 * The message includes the duration through its string form.
 */
class ItemTimeoutException(
        private val duration: Clocks
) : RuntimeException("Timed out waiting $duration to emit an item")
