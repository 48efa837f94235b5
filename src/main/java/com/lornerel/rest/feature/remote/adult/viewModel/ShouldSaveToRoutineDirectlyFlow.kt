/*
 * Turns each morning routine from the source into its unwind steps, with one emission for each
 * source value, each time the flow is collected.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import app.routine.MorningRoutine
import app.routine.StepType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.routine.Step2

internal class ShouldSaveToRoutineDirectlyFlow(
    private val source: Flow<MorningRoutine?>,
) : Flow<List<Step2>?> {
    override suspend fun collect(collector: FlowCollector<List<Step2>?>) {
        // Null comes out when the routine or its steps are null, while a routine with no unwind
        // steps gives an empty list.
        source.collect { morningRoutine ->
            // Only the morning routine's unwind steps are passed on.
            collector.emit(morningRoutine?.steps?.filter { step -> step.stepType == StepType.UNWIND })
        }
    }
}
