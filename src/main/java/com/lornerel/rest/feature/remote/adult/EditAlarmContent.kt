/*
 * Draws the edit alarm screen from State holders passed in by the caller. Each holder's value is
 * read during composition, so Compose recomposes when any of them changes. Content color is set to
 * contrast with the theme background, and an error save status raises a snackbar. Everything else
 * goes to the activity's ScreenContent, together with callbacks that open the bottom sheet and
 * save the alarm.
 */
package com.lornerel.rest.feature.remote.adult

import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.adult.viewModel.AlarmSaveStatus
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.ui.model.EditAlarm
import kotlinx.coroutines.Job

internal class EditAlarmContent(
    private val activity: EditAlarmActivity,
    private val snackbarHostState: SnackbarHostState,
    private val showBottomSheet: () -> Job,
    private val saveStatus: State<AlarmSaveStatus>,
    private val uiState: State<UIState<EditAlarm>>,
    private val volume: State<Int>,
    private val intensity: State<Int>,
    private val sunriseDurationTimeMessage: State<String>,
    private val sunriseStartTimeMessage: State<String>,
    private val inPreviewMode: MutableState<Boolean>,
    private val saveEnabled: State<Boolean>,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        CompositionLocalProvider(
            LocalContentColor provides contentColorFor(MaterialTheme.colors.background)
        ) {
            // Only the Error status shows a snackbar, and its text depends on whether the alarm
            // was being added (null id) or updated.
            if (saveStatus.value == AlarmSaveStatus.Error) {
                val message = stringResource(
                    id = if (activity.alarmId == null) {
                        R.string.add_alarm_error
                    } else {
                        R.string.update_alarm_error
                    }
                )
                // Because the effect is keyed on the snackbar host state, it launches once while
                // the error branch stays in composition, not on every recomposition. It is
                // cancelled when the status leaves Error.
                LaunchedEffect(snackbarHostState) {
                    snackbarHostState.showSnackbar(message = message)
                }
            }
            activity.ScreenContent(
                uiState = uiState.value,
                snackbarHostState = snackbarHostState,
                isSaving = saveStatus.value == AlarmSaveStatus.Saving,
                currentVolume = volume.value,
                currentIntensity = intensity.value,
                alarmId = activity.alarmId,
                sunriseDuration = sunriseDurationTimeMessage.value,
                sunriseStart = sunriseStartTimeMessage.value,
                inPreviewMode = inPreviewMode.value,
                saveEnabled = saveEnabled.value,
                onReadMoreClicked = { showBottomSheet() },
                onSavedClicked = { activity.viewModel.saveAlarmChanges() }
            )
        }
    }
}
