package com.lornerel.rest.feature.remote.adult.viewModel

import app.routine.Routine2
import app.routine.StepType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits true when the bedtime routine is missing or has no step of the given type. */
internal class BedtimeRoutineContainsStepTypeFlow(
    private val source: Flow<Routine2?>,
    private val type: StepType,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A null routine, null steps and an empty step list all yield true; every upstream value
        // is re-emitted, even repeats.
        source.collect { bedtimeRoutine ->
            collector.emit(
                value =
                    bedtimeRoutine
                        ?.steps
                        ?.firstOrNull { step -> step.stepType == type }
                        == null,
            )
        }
    }
}
