/*
 * Shows the week picker from a week-picker state that may be null. When the state is missing, the
 * picker still draws with safe defaults, which matters while the enclosing animation is running.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import obleza.KidRoutineListState
import java.time.DayOfWeek

internal class WeekdayVisibilityContent(private val state: KidRoutineListState.Success.Content.WeekPicker?) {

    @Composable
    fun AnimatedVisibilityScope.Content() {
        val modifier = Modifier.padding(DefaultPadding)
        // With a null state, both the selected day and the first shown day default to MONDAY.
        val currentWeekday: DayOfWeek = state?.currentDay ?: DayOfWeek.MONDAY
        val firstDayOfWeek: DayOfWeek = state?.firstDayOfWeek ?: DayOfWeek.MONDAY
        // With a null state, a remembered no-op keeps one stable callback, so presses do nothing.
        val onWeekdayPressed: (DayOfWeek) -> Unit =
            state?.onDayPressed ?: remember { { day: DayOfWeek -> /* Do nothing */ } }
        showWeekPicker(
            currentDay = currentWeekday,
            firstDayOfWeekToDisplay = firstDayOfWeek,
            onDayPressed = onWeekdayPressed,
            modifier = modifier,
        )
    }

}
