/*
 * Shows the public day-of-week picker for an optional weekday picker card, inside an animated
 * visibility scope. A null card still renders: both days fall back to MONDAY and the selection
 * handler ignores its input. The picker can therefore still compose while the card is absent.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.time.DayOfWeek
import uistate.KidRemoteUiState

class WeekdayPickerItem(
    private val weekdayPicker: KidRemoteUiState.Success.Card.WeekdayPicker?,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        val firstDay = weekdayPicker?.firstDay() ?: DayOfWeek.MONDAY
        val secondDay = weekdayPicker?.secondDay() ?: DayOfWeek.MONDAY
        // Falls back to a no-op handler when the picker has none
        val onDaySelected = weekdayPicker?.onDaySelected() ?: remember { { _: DayOfWeek -> } }
        PublicDayOfWeekPicker(
            firstDay = firstDay,
            secondDay = secondDay,
            onDaySelected = onDaySelected,
        )
    }
}
