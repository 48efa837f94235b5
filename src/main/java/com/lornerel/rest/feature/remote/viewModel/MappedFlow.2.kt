package com.lornerel.rest.feature.remote.viewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import routine.Routine
import app.sounds.ContentChoices
import co.vallenor.rest.domain.model.content.EditPhaseType

class MappedFlow(
    private val upstream: Flow<Routine.ContentfulRoutine>,
    private val editPhaseType: EditPhaseType,
    private val viewModel: EditSingleStepRoutineSupport
) : Flow<ContentChoices> {
    /**
     * Every routine from upstream becomes one ContentChoices emission. Each collect subscribes to
     * upstream anew.
     */
    override suspend fun collect(collector: FlowCollector<ContentChoices>) {
        upstream.collect(MappingCollector(collector, editPhaseType, viewModel))
    }
}
