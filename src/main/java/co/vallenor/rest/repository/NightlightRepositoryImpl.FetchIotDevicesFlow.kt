/*
 * Adapts a flow of IoTDeviceFetchResult into a flow of device lists by collecting the upstream
 * through a FetchIotDevicesCollector built from the same token and cache settings. Nothing runs
 * until collect is called, and each collection collects upstream again with a fresh collector.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.repository.NightlightRepositoryImpl.IoTDeviceFetchResult
import com.lornerel.lib.domain.model.iot.DeviceListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps the IoTDeviceFetchResult flow, emitting device lists.
 */
internal class FetchIotDevicesFlow(
    private val upstream: Flow<IoTDeviceFetchResult>,
    private val previousToken: Long?,
    private val forceRefresh: Boolean,
    private val allowCache: Boolean,
    private val minimumToken: Long
) : Flow<List<DeviceListItem>> {
    override suspend fun collect(collector: FlowCollector<List<DeviceListItem>>) {
        upstream.collect(
            FetchIotDevicesCollector(
                downstream = collector,
                previousToken = previousToken,
                forceRefresh = forceRefresh,
                allowCache = allowCache,
                minimumToken = minimumToken
            )
        )
    }
}
