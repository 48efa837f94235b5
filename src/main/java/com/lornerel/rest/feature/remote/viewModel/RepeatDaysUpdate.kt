/*
 * Copies the edited cue state, replacing daysOfWeek with the given repeat-day flags.
 */
package com.lornerel.rest.feature.remote.viewModel

internal fun EditCueSupport.InternalEditedCueState.withRepeatDays(repeatDays: List<Boolean>): EditCueSupport.InternalEditedCueState =
    copy(daysOfWeek = repeatDays)
