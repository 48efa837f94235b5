/*
 * Shows the add-step button, which sends AddStep through the given update callback when clicked.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun AddStepItem(updateOperation: (EditRoutineOperation) -> Boolean) {
    // Keyed on the callback, so the action object is rebuilt only when the callback changes.
    val addStep = remember(updateOperation) { AddStepAction(updateOperation) }
    AddStepButton(onClick = addStep)
}
