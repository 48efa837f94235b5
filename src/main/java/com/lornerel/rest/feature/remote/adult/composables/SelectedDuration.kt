/*
 * A duration choice: either a fixed step length or open-ended.
 */
package com.lornerel.rest.feature.remote.adult.composables

sealed class SelectedDuration {
    data class SetDuration(val stepDuration: StepDuration) : SelectedDuration()
    object UntilITapRestore : SelectedDuration()
}
