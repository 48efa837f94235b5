/*
 * Logs a failure while listening on the shadow update delta topic, naming the topic.
 */
package com.lornerel.rest.connectivity.iot

import timber.log.Timber

internal class ShadowUpdateDeltaTopicErrorHandler(
    private val shadowUpdateDeltaTopic: String
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e("Error listening for topic: $shadowUpdateDeltaTopic")
    }
}
