/*
 * Logs a failure while listening on a shadow-update delta topic, together with its throwable.
 */
package com.lornerel.lib.connectivity.iot

import logging.AppLogger

internal fun logShadowUpdateDeltaTopicError(topic: String, error: Throwable) {
    AppLogger.log(error) { "Error listening for topic: $topic" }
}
