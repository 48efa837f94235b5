/*
 * Fills a bottom sheet with the sunrise duration picker. It feeds the picker the view model's
 * current duration, and when a value is picked it sends that value to the view model before
 * closing the sheet.
 */
package com.lornerel.rest.feature.remote.adult

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.Job

internal class BottomSheetContent(
    private val activity: EditAlarmActivity,
    private val hideBottomSheet: () -> Job,
) : @Composable (ColumnScope.() -> Unit) {
    @Composable
    override fun invoke(bottomSheetScope: ColumnScope) {
        // collectAsState recomposes the sheet whenever the duration flow emits, so the picker
        // always shows the latest value.
        val sunriseDurationMin = activity.viewModel.sunriseDurationMin.collectAsState()
        activity.SheetContent(
            onValueChanged = { sunrise ->
                activity.viewModel.onSunriseDurationChanged(sunrise.duration)
                hideBottomSheet()
            },
            onCancel = { hideBottomSheet() },
            currentValue = sunriseDurationMin.value
        )
    }
}
