/*
 * Produces the step to save once.
 */
package com.lornerel.rest.feature.edit.support

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import app.routine.Step2

internal suspend fun EditZalteLioSupport.saveStepChangesResultImpl(): Step2 {
    // Waits for a non-null state and a content selection, and first() then stops, so later changes
    // do not affect this result.
    return editedStateFlow
        .filterNotNull()
        .combine(contentSelectionSupport.contentSelectionFlow()) { state, contentSelection ->
            saveStepChangesCombinerImpl(state, contentSelection)
        }
        .first()
}
