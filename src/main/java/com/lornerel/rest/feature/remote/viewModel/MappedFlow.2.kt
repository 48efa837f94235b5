/*
 * Cold flow that maps each contentful routine from upstream to content choices, collecting
 * upstream through a MappingCollector that picks a filter and asks the view model's use case.
 */
package com.lornerel.rest.feature.remote.viewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.routine.BaseRoutine
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.model.content.EditPhaseType

class MappedFlow(
    private val upstream: Flow<BaseRoutine.ContentfulRoutine>,
    private val editPhaseType: EditPhaseType,
    private val viewModel: EditSingleStepRoutineSupport
) : Flow<FilterableChoiceContent> {
    /**
     * Every routine from upstream becomes one FilterableChoiceContent emission. Each collect subscribes to
     * upstream anew.
     */
    override suspend fun collect(collector: FlowCollector<FilterableChoiceContent>) {
        // The MappingCollector reads editPhaseType only for its error message.
        upstream.collect(MappingCollector(collector, editPhaseType, viewModel))
    }
}
