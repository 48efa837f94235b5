package com.lornerel.lib.connectivity.iot.device

import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult
import app.util.kotlin.summarize
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun RHBSuperIotDeviceManager.confirmProvisioningFirstPartAsync(
    dataVersionRequested: String?,
    parentPerformanceMetric: PerformanceMetric?,
) : OperationResult<List<Unit>> = coroutineScope {
    // A failed request became null and filterNotNull drops it, so summarize gets an empty list
    // whenever the single request fails.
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
