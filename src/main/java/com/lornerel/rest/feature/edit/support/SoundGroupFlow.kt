/*
 * Exposes edited states as a flow of form-item lists. Each collect call wraps the downstream
 * collector in a new SoundGroupCollector, which shares the given support and its routineType.
 */
package com.lornerel.rest.feature.edit.support

import app.editform.EditFormItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundGroupFlow(
    private val source: Flow<EditKidSingleStepRoutineSupport.InternalEditedState>,
    private val support: EditKidSingleStepRoutineSupport
) : Flow<List<EditFormItem>> {

    override suspend fun collect(collector: FlowCollector<List<EditFormItem>>) = source.collect(
        SoundGroupCollector(
            collector,
            support
        )
    )
}
