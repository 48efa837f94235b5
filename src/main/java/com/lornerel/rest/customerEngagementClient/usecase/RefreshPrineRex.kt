/*
 * Starts a forced fetch of personalized content in the injected coroutine scope and returns at
 * once. Failures are logged with the device's mac address, unless shouldRethrow is true for them.
 */
package com.lornerel.rest.customerEngagementClient.usecase

import a6.PrineRexRepository
import app.common.DefaultCoroutineScope
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrapResult
import kotlinx.coroutines.launch
import logging.AppLogger

internal class RefreshPrineRex(
    private val appCoroutineScope: DefaultCoroutineScope,
    private val prineRexRepository: PrineRexRepository,
) {
    fun refresh(macAddress: String) {
        // refresh is not suspend and does not wait for the launched job, so callers get no result
        // or error back.
        appCoroutineScope.launch {
            // A rethrown failure escapes the launched coroutine, so its handling depends on the
            // scope.
            runCatching {
                prineRexRepository.fetchPrineRex(forceRefresh = true)
            }.unwrapResult()
                // Propagate failures that must not be swallowed
                .onFailure { ex -> if (ex.shouldRethrow()) throw ex }
                .onFailure { ex ->
                    AppLogger.error(ex, properties = mapOf("macAddress" to macAddress)) {
                        "Failed to fetch personalized content for device"
                    }
                }
        }
    }
}
