/*
 * Adds a "Save" text button to the top bar row. Clicking it sends SaveSteps through the update
 * callback.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun RowScope.EditRoutineScreenTopBarActions(updateOperation: (EditRoutineOperation) -> Boolean) {
    // Remembered per callback, so onClick keeps the same instance across recompositions.
    val saveSteps = remember(updateOperation) { EditRoutineScreenSaveStepsAction(updateOperation) }

    TextButton(onClick = saveSteps) {
        Text(text = "Save")
    }
}
