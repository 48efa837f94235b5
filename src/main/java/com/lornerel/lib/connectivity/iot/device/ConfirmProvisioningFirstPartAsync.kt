/*
 * Runs the first part of provisioning confirmation, the server-based provisioning call, in its own
 * coroutine scope. Its one result is handed to summarize, and summarize's result is returned.
 */
package com.lornerel.lib.connectivity.iot.device

import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult
import app.util.kotlin.summarize
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Suspends until the async request completes; a thrown exception, unlike a failed OperationResult,
 * cancels the scope and reaches the caller.
 */
internal suspend fun RHBSuperIotDeviceManager.confirmProvisioningFirstPartAsync(
    dataVersionRequested: String?,
    parentPerformanceMetric: PerformanceMetric?,
) : OperationResult<List<Unit>> = coroutineScope {
    // The single request's result, a failure included, is what summarize gets.
    summarize(
        listOf(
            async {
                confirmProvisioningFirstPartRequest(
                    manager = this@confirmProvisioningFirstPartAsync,
                    dataVersionRequested = dataVersionRequested,
                    parentPerformanceMetric = parentPerformanceMetric,
                )
            },
        ).awaitAll().filterNotNull()
    )
}
