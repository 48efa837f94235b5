/*
 * Callback that flips a collapsable text block between COLLAPSED and EXPANDED in the shared state
 * object. It reads the current value with getCollapsableTextBlockState and writes the new one with
 * setCollapsableTextBlockState.
 */
package com.lornerel.rest.feature.superContentLibrary.details.composables

import androidx.compose.runtime.f1_2

private class ToggleCollapsableTextBlock(
    private val state: f1_2
) : () -> Unit {
    override fun invoke() {
        when (getCollapsableTextBlockState(state)) {
            CollapsableTextBlockState.COLLAPSED -> {
                setCollapsableTextBlockState(state, CollapsableTextBlockState.EXPANDED)
            }
            CollapsableTextBlockState.EXPANDED -> {
                setCollapsableTextBlockState(state, CollapsableTextBlockState.COLLAPSED)
            }
            // GONE is left as it is, so invoking the toggle on a hidden block changes nothing.
            CollapsableTextBlockState.GONE -> {
            }
        }
    }
}
