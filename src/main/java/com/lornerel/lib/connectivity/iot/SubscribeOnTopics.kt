package com.lornerel.lib.connectivity.iot

import app.tracking.PerformanceMetric
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Subscribes on the delta and accepted topics concurrently and waits for both.
 */
internal suspend fun IoTDeviceManagerImpl<*>.subscribeOnTopics(
    parentPerformanceMetric: PerformanceMetric
) = coroutineScope {
    // Runs both subscriptions at once; if either fails, the other is cancelled and the exception
    // propagates to the caller.
    awaitAll(
        async { subscribeDeltaTopicAccessor(parentPerformanceMetric) },
        async { subscribeAcceptedTopicAccessor(parentPerformanceMetric) }
    )
}
