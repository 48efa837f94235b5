package com.lornerel.rest.feature.edit.support

import editform.EditFormComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every collection collects the source anew; each source state yields one component list, which
 * may be empty.
 */
class SoundGroupFlow(
    private val source: Flow<EditKidSingleStepRoutineSupport.InternalEditedState>,
    private val support: EditKidSingleStepRoutineSupport
) : Flow<List<EditFormComponent>> {

    override suspend fun collect(collector: FlowCollector<List<EditFormComponent>>) = source.collect(
        SoundGroupCollector(
            collector,
            support
        )
    )
}
