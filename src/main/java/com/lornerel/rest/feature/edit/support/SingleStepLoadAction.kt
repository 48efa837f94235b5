/*
 * Loads a single routine step when the edit screen starts. It logs the page view, fetches the step
 * and its schedule, builds the starting state for the current params mode, and stores it. The
 * state is written to the internal state flow and passed to setInitialState before the loading
 * flag is cleared. Anyone watching the loading flag therefore sees the built state once loading
 * ends.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.logging.LogPageViewed
import co.vallenor.rest.usecase.logging.PageType

import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.edit.configs.EditableParams.Step
import com.lornerel.rest.feature.edit.usecase.LoadKidRoutineSingleStep

import kotlinx.coroutines.CoroutineScope

class SingleStepLoadAction(
    private val logPageViewed: LogPageViewed,
    private val product: HBProduct,
    private val loadKidRoutineSingleStep: LoadKidRoutineSingleStep,
    private val support: EditKidSingleStepRoutineSupport,
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope) {
        logPageViewed(PageType.EDIT_ROUTINE, product)
        val lastSupport = support
        // routineId and stepIndex come from params. The fetch runs in every mode, even though the
        // result mode below ignores step and schedule.
        val (step, schedule)
                = loadKidRoutineSingleStep(
            getParams(lastSupport).routineId,
            getRoutineType(lastSupport),
            getParams(lastSupport).stepIndex
        )

        // Results restore their saved step state; the other modes start from the predetermined fields
        val state = when (val paramsInBuild = getParams(support)) {
            is Step.AddOrEditForResult ->
                com.lornerel.rest.feature.edit.support.StepStateWithContent(getFetchSuperContent(support))

            is Step.Add, is Step.Edit, is EditableParams.Step.OnboardingStep ->
                buildInitialStateFromFields(
                    support,
                    paramsInBuild.preDeterminedFields,
                    step,
                    schedule,
                )
        }
        // This assignment must stay before the loading flag is cleared, or the screen could leave
        // loading while the state is still empty.
        getInternalState(support).value = state
        setInitialState(support, state)
        getIsLoading(support).value = false
    }
}
