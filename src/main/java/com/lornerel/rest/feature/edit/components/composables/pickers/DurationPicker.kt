/*
 * Shows a PickerLayout for a DurationPickerState, using defaultColor when the state has no
 * background color. When the picker first appears, it asks the enclosing scrollable containers to
 * scroll it into view.
 */
package com.lornerel.rest.feature.edit.components.composables.pickers

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import model.DurationPickerState

import com.lornerel.rest.composables.picker.PickerLayout

@Composable
fun DurationPicker(
    state: DurationPickerState,
    defaultColor: Color,
) {
    // remember keeps a single requester across recompositions, so the modifier and the effect
    // refer to the same object.
    val bringIntoViewRequester = remember {
        BringIntoViewRequester()
    }

    // Because it is keyed on Unit, this runs once when the picker enters composition, not on later
    // state changes.
    LaunchedEffect(Unit) {
        bringIntoViewRequester.bringIntoView()
    }

    PickerLayout(
        Modifier.bringIntoViewRequester(bringIntoViewRequester),
        true,
        state.duration,
        state.onItemSelected,
        state.selectedItemIndex,
        state.isEnabled,
        state.backgroundColor ?: defaultColor
    )
}
