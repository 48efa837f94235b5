/*
 * Collector that picks a routine filter from the runtime type of each incoming routine, fetches
 * the choices for that filter from the view model's use case and emits them downstream.
 */
package com.lornerel.rest.feature.remote.viewModel

import kotlinx.coroutines.flow.FlowCollector
import routine.Favorite
import app.routine.Program2
import app.routine.BaseRoutine
import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.content.usecase.RoutineFilter

class MappingCollector(
    private val downstream: FlowCollector<FilterableChoiceContent>,
    private val editPhaseType: EditPhaseType,
    private val viewModel: EditSingleStepRoutineSupport
) : FlowCollector<BaseRoutine.ContentfulRoutine> {

    override suspend fun emit(value: BaseRoutine.ContentfulRoutine) {
        val favorite = value as? Favorite
        // Sleep favorites must be checked before plain favorites, since both are Favorite. A
        // Program2 maps to PROGRAM, and any other routine type throws IllegalStateException naming
        // the edit phase type.
        val filter = when {
            favorite != null && favorite.isSleep -> RoutineFilter.SLEEP_FAVORITE
            value is Favorite -> RoutineFilter.FAVORITE
            value is Program2 -> RoutineFilter.PROGRAM
            else -> error("Bad edit phase type $editPhaseType")
        }
        val choices = viewModel.editContentChoicesUseCase.getChoices(filter)
        downstream.emit(choices)
    }
}
