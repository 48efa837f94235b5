package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.shadow.superIot.SuperIotShadowPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that forwards only those [NightlightDeviceState] values of [upstream] that match the given [payload],
 * [soundContentId] and [colorContentId], as checked by [PlayStateFilterCollector].
 */
internal class PlayStateFilterFlow(
    private val upstream: Flow<NightlightDeviceState>,
    private val payload: SuperIotShadowPayload,
    private val soundContentId: Long?,
    private val colorContentId: Long?
) : Flow<NightlightDeviceState> {

    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        // A fresh filter collector is built on every collection, sharing the same payload and IDs,
        // so each collector of this flow sees its own upstream collection.
        upstream.collect(
            PlayStateFilterCollector(
                downstream = collector,
                payload = payload,
                soundContentId = soundContentId,
                colorContentId = colorContentId
            )
        )
    }
}
