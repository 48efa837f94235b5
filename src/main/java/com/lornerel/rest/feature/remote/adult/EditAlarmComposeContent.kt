/*
 * Builds the edit-alarm screen as a composable driven by the activity's view model, collecting its
 * flows as state and passing them to the main content. That content sits inside a modal bottom
 * sheet: the content gets the show action and the sheet gets the hide action. When the save status
 * becomes Success, it sets an OK result with a true flag and finishes the activity.
 */
package com.lornerel.rest.feature.remote.adult

import android.app.Activity
import android.content.Intent

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope

import com.lornerel.rest.composables.HatchBottomSheetScrimColor
import com.lornerel.rest.composables.HatchBottomSheetShape
import com.lornerel.rest.feature.remote.adult.viewModel.AlarmSaveStatus

import kotlinx.coroutines.launch

/**
 * Holds only the activity, which gives it the view model; calling the instance emits the UI, so it
 * must be called from inside a composition.
 */
class EditAlarmComposeContent(private val activity: EditAlarmActivity) {

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    operator fun invoke() {
        val coroutineScope = rememberCoroutineScope()
        // The sheet starts hidden, and the lambda approves every requested state change, so
        // nothing blocks a swipe or scrim tap from closing it.
        val modalBottomSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden) { true }
        // Both actions launch in the composition's scope because hide and animateTo suspend.
        val hideBottomSheet = { coroutineScope.launch { modalBottomSheetState.hide() } }
        val showBottomSheet = { coroutineScope.launch { modalBottomSheetState.animateTo(ModalBottomSheetValue.Expanded) } }

        // Each collectAsState makes this function recompose whenever that view-model flow emits a
        // new value.
        val alarmSaveStatus by activity.viewModel.alarmSaveStatus.collectAsState()
        val editedAlarm by activity.viewModel.editedAlarm.collectAsState()
        val volume by activity.viewModel.volume.collectAsState()
        val intensity by activity.viewModel.intensity.collectAsState()
        val sunsetSunriseDurationTimeMessage by activity.viewModel.sunriseDurationTimeMessage.collectAsState()
        val sunsetSunriseStartTimeMessage by activity.viewModel.sunriseStartTimeMessage.collectAsState()
        val isSaveEnabled by activity.viewModel.isSaveEnabled.collectAsState()
        // isPad is created once as false and nothing here changes it, so the content always
        // receives false.
        val isPad by remember { mutableStateOf(false) }
        val snackbarHostState = remember { SnackbarHostState() }

        // Report a successful save back to the caller and close the screen
        if (alarmSaveStatus == AlarmSaveStatus.Success) {
            // SaveAlarm.parseResult reads a boolean under its resultKey, so this true flag only
            // reaches a SaveAlarm launcher built with this same key.
            val intent = Intent().putExtra("AlarmEditActivity.alarm_save_result", true)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        ModalBottomSheetLayout(
            sheetContent = {
                EditAlarmSheetContent(
                    activity = activity,
                    hideBottomSheet = hideBottomSheet,
                )
            },
            sheetState = modalBottomSheetState,
            sheetShape = HatchBottomSheetShape,
            sheetBackgroundColor = MaterialTheme.colors.background,
            scrimColor = HatchBottomSheetScrimColor,
            content = {
                EditAlarmContent(
                    activity = activity,
                    snackbarHostState = snackbarHostState,
                    showBottomSheet = showBottomSheet,
                    alarmSaveStatus = alarmSaveStatus,
                    editedAlarm = editedAlarm,
                    volumeFlow = volume,
                    intensityFlow = intensity,
                    sunriseDurationTimeMessage = sunsetSunriseDurationTimeMessage,
                    sunriseStartTimeMessage = sunsetSunriseStartTimeMessage,
                    isPad = isPad,
                    isSaveEnabled = isSaveEnabled,
                )
            },
        )
    }
}
