/*
 * Passes its arguments unchanged to DraggableRoutineRow. MainContentStepItem uses it as the
 * content of SwipeToDelete when more than one step remains.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.lornerel.rest.ui.model.ZalteLio

@Composable
internal fun DraggableRoutineRowContent(
    elevation: Dp,
    step: ZalteLio,
    updateOperation: (EditRoutineOperation) -> Boolean
) {
    DraggableRoutineRow(elevation = elevation, step = step, updateOperation = updateOperation)
}
