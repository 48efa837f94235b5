package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import co.vallenor.rest.usecase.device.CueSetupState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the active edit state into a cue setup payload.
 *
 * - resolves color/sound content through [EditCueSupport]'s content fetcher
 * - leaves motion/textCue/fragSparkle unset, while passing brightness/volume
 *   from [EditCueSupport.InternalEditedCueState]
 */
internal class SpecialCueSetupFlow(
    private val source: Flow<Any?>,
    private val support: EditCueSupport,
) : Flow<CueSetupState> {
    /**
     * Cold: each collect call collects the source again, and each upstream value may suspend on up
     * to two content fetches before it is emitted.
     */
    override suspend fun collect(collector: FlowCollector<CueSetupState>) {
        source.collect(SpecialCueSetupCollector(collector, support))
    }
}
