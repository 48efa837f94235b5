/*
 * Waits until the edited state is non-null and the form's content selection has emitted. It then
 * converts the first such pair with toStepAsync and returns the resulting step.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.routine.Step2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal class SaveStepChangesCollector(
    private val support: EditZalteLioSupport,
) : suspend (CoroutineScope) -> Step2 {
    /**
     * Only the first combined value is taken; later emissions are ignored.
     */
    override suspend fun invoke(scope: CoroutineScope): Step2 =
        combine(
            support.getEditedState().filterNotNull(),
            support.getFormState().contentSelection,
        ) { editedState, contentSelection ->
            toStepAsync(
                stepState = editedState,
                stepType = toStepType(contentId = support.getStep().contentId),
                contentSelectionState = contentSelection,
            )
        }.first()
}
