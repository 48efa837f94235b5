/*
 * Unwraps fetch results for a device-list flow: each upstream value is cast to
 * IoTDeviceFetchResult and passes only if its token differs from previousToken and the freshness
 * check holds. A passing Success emits its devices, a passing Error is logged and thrown (ending
 * collection), and all other results are dropped.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.repository.NightlightRepositoryImpl.IoTDeviceFetchResult
import com.lornerel.lib.domain.model.iot.DeviceListItem
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

/**
 * Helper class for fetchIotDevicesWithUpdates flow map+filter logic.
 */
internal class FetchIotDevicesCollector<T>(
    private val downstream: FlowCollector<List<DeviceListItem>>,
    private val previousToken: Long?,
    private val forceRefresh: Boolean,
    private val allowCache: Boolean,
    private val minimumToken: Long
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val fetchResult = value as IoTDeviceFetchResult
        val token = fetchResult.token
        // Example: with previousToken 5, minimumToken 7, allowCache true and forceRefresh false,
        // token 5 is skipped as unchanged, token 6 is skipped as not newer, and token 8 passes.
        val devices = if (((previousToken == null) || (token != previousToken))
            && (forceRefresh || !allowCache || (token > minimumToken))
        ) {
            when (val outcome = fetchResult.result) {
                is IoTDeviceFetchResult.FetchOutcome.Error -> {
                    AppLogger.e(
                        outcome.error,
                        true,
                        message = ReThrowMessage
                    )
                    throw outcome.error
                }
                is IoTDeviceFetchResult.FetchOutcome.Success -> outcome.devices
            }
        } else {
            null
        }
        if (devices != null) downstream.emit(devices)
    }
}
