/*
 * Copies the edited cue state with a LocalTime built from hour and minute; out-of-range values
 * make LocalTime throw.
 */
package com.lornerel.rest.feature.remote.viewModel

import kotlinx.datetime.LocalTime

internal fun EditCueSupport.InternalEditedCueState.withTime(hour: Int, minute: Int): EditCueSupport.InternalEditedCueState =
    copy(time = LocalTime(hour = hour, minute = minute))
