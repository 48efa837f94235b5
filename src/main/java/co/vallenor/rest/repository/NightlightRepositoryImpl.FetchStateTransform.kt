/*
 * Picks the flow to forward for one token: a null token emits nothing and completes. Any other
 * token bumps the fetch token with null and then forwards every value of impl.fetchState to the
 * collector.
 */
package co.vallenor.rest.repository

import com.lornerel.lib.domain.model.iot.DeviceListItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

/**
 * Helper class for the flatMapLatest transform feeding fetch state.
 */
internal class FetchStateTransform(
    private val impl: NightlightRepositoryImpl
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<DeviceListItem>>,
        token: Long?
    ) {
        val flow = if (token == null) {
            emptyFlow<List<DeviceListItem>>()
        } else {
            impl.bumpFetchToken(null)
            impl.fetchState
        }
        collector.emitAll(flow)
    }
}
