/*
 * Runs a headphone calibration screen: the user's chosen level is kept in saved state, pushed to
 * the device while it changes, and saved for good when the screen is completed. Data flows from
 * calibrationState to calibrationFraction, which falls back to the level stored on the device.
 * From there it feeds both uiState and the debounced collector started in init. Setting the
 * completed flag switches uiState from the live pending or connection-lost view to a one-time save
 * sequence. A preview sound built from fetched content and a routine-derived volume can be toggled
 * while calibrating.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import audio.fractionToVolume
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Routine2
import co.vallenor.rest.domain.model.isVolumeStep
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.peripheral.UpdateHeadphonesCalibration
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.combineFlows
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.switchMapFlow
import com.lornerel.rest.feature.preview.PreviewStateSupport
import logging.Logger
import numbers.toRoundedInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch

class SetCalibrationViewModel(
    private val params: Params,
    private val updateHeadphonesCalibration: UpdateHeadphonesCalibration,
    private val deviceStateEmitter: DeviceStateEmitter,
    previewStateSupport: PreviewStateSupport,
    private val fetchSuperContent: FetchSuperContent,
    private val savedStateHandle: SavedStateHandle,
    private val clearPendingEvent: ClearPendingEvent,
    getAllRoutines: GetAllScheduledRoutinesUseCase
) : ViewModel() {
    /**
     * whisperMac matches the headphone in device state and is the target of every calibration
     * write; whisperName is shown only in ConnectionLost.
     */
    data class Params(val whisperMac: String, val whisperName: String)

    /**
     * Pending and ConnectionLost appear only before completion; Loading, Success and Failure
     * appear only after it.
     */
    sealed interface UiState {
        object Loading : UiState
        object Failure : UiState
        data class Pending(val calibrationFraction: Float, val previewToken: Int, val previewing: Boolean) : UiState
        object Success : UiState
        data class ConnectionLost(
            val calibrationFraction: Float,
            val deviceName: StringSource,
        ) : UiState
    }

    /**
     * Takes the volume of the first step, in the first routine, whose content key is not a volume
     * step; with no routines, no such step or no volume set, it uses fractionToVolume(0.45f).
     */
    private val previewVolume = getAllRoutines(Routine2::class)
        .mapLatest { routines ->
            routines.firstOrNull()?.steps
                ?.firstOrNull { !isVolumeStep(it.contentId.key) }?.audioSettings?.volume
                ?: fractionToVolume(0.45f)
        }

    /**
     * Stays null until updateCalibrationFraction stores a value, and survives recreation through
     * SavedStateHandle.
     */
    private val calibrationState = savedStateHandle.getStateFlow<Float?>(CALIBRATION, null)

    /**
     * The device value is read once for each emission, as a percent: a stored 80 gives 0.8f, and
     * an unknown device gives 1f.
     */
    private val calibrationFraction = calibrationState.map { calibrationState ->
        // Without a selected calibration, fall back to the one stored on the device
        (calibrationState ?: deviceStateEmitter.headphonesState.first()
            ?.knownDevices?.firstOrNull { it.macAddress == whisperMac() }
            ?.calibration?.toFloat()?.div(100) ?: 1f)
    }

    /**
     * The content fetch becomes a one-element flow, so the preview state waits for both the
     * content and the volume.
     */
    private val previewState = previewStateSupport.createPreviewState(
        combineFlows(::previewContentFetch.asFlow(), previewVolume) { content, volume ->
            CueSetupState(null, content = content, volume = volume)
        }, viewModelScope
    )

    /**
     * Emits null when no headphone is selected or the selected one has another MAC, which uiState
     * shows as ConnectionLost.
     */
    private val headphonesState =
        deviceStateEmitter.headphonesState.map { it?.selectedHeadphone?.takeIf { it.macAddress == whisperMac() } }
            .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    /**
     * Kept in saved state, so after recreation a completed screen runs the save sequence again.
     */
    private val completed = savedStateHandle.getStateFlow<Boolean>("Completed", false)

    /**
     * Each increment from incrementPreviewToken gives a Pending value that differs from the last
     * one, even when nothing else changed.
     */
    private val previewToken = MutableStateFlow(0)

    val uiState: Flow<UiState> = completed.switchMapFlow { completed ->
        when (completed) {
            false -> combineFlows(
                headphonesState, calibrationFraction, previewToken, previewState.previewing
            ) { headphone, calibrationFraction, previewToken, previewing ->
                if (headphone != null) {
                    UiState.Pending(calibrationFraction, previewToken, previewing)
                } else {
                    UiState.ConnectionLost(calibrationFraction, StringSource.fromText(params.whisperName))
                }
            }

            true -> flow<UiState> {
                emit(UiState.Loading)
                coroutineScope {
                    // Show the loading state for at least three seconds while the calibration is saved
                    val success = listOf(
                        async {
                            delay(3.seconds)
                            true
                        },
                        async {
                            // A null calibration means the user never changed the level, so
                            // nothing is written; the pending prompt event is cleared and the save
                            // counts as a success.
                            val calibration = calibrationState.first()
                            if (calibration == null) {
                                clearPendingEvent(PendingOneTimeEvent.WHISPER_CALIBRATION_PROMPT)
                                true
                            } else {
                                updateHeadphonesCalibration(whisperMac(), calibrationToPercent(calibration), false)
                            }
                        }
                    ).awaitAll().last()
                    // awaitAll().last() returns the second job's result, so the delay only sets
                    // the timing and never decides success.
                    if (success) {
                        emit(UiState.Success)
                    } else {
                        emit(UiState.Failure)
                    }
                }
            }
        }
    }

    private fun whisperMac(): String {
        return params.whisperMac
    }

    init {
        // The first value is applied right away, later changes are debounced
        viewModelScope.launch {
            // For example, 0.50, 0.52 and 0.55 arriving within 100 ms: 0.50 is applied at once,
            // 0.52 is dropped and 0.55 is sent once input pauses.
            calibrationFraction.distinctUntilChanged().withIndex()
                .debounce { if (it.index == 0) Duration.ZERO else 100.milliseconds }
                .collect { updateCalibrationIfChanged(it.value) }
        }
    }

    private suspend fun previewContentFetch(): SoundContent2 {
        return fetchSuperContent.fetchContent(
            ContentId.ContentfulContentId(PREVIEW_CONTENT_ID), SoundContent2::class
        )
    }

    suspend fun togglePreview() {
        previewState.toggle()
    }

    fun incrementPreviewToken() {
        previewToken.update { it + 1 }
    }

    fun markCompleted() {
        savedStateHandle["Completed"] = true
    }

    /**
     * The value is always stored, which feeds the debounced collector; forceUpdateNow also writes
     * right away. The collector's later call then skips the write if the device already reports
     * that percent.
     */
    fun updateCalibrationFraction(
        calibration: Float,
        forceUpdateNow: Boolean
    ) {
        savedStateHandle[CALIBRATION] = calibration
        if (forceUpdateNow) {
            viewModelScope.launch {
                runCatching {
                    updateCalibrationIfChanged(calibration)
                }.normalizeFailure()
                    .onFailure { if (it.shouldRethrow()) throw it }
                    .onFailure { Logger.e(it) { "Unable to update calibration as expected" } }
            }
        }
    }

    /**
     * Writes only when the device is among the known devices and its stored percent differs; for
     * example, 0.5f is not written when the device already holds 50.
     */
    private suspend fun updateCalibrationIfChanged(calibration: Float) {
        runCatching {
            val latestState = deviceStateEmitter.headphonesState.mapLatest { state ->
                state?.knownDevices?.firstOrNull { it.macAddress == whisperMac() }
            }.first()
            val newCalibration = calibrationToPercent(calibration)
            if (latestState != null && latestState.calibration != newCalibration) {
                updateHeadphonesCalibration(whisperMac(), newCalibration, true)
            }
        }.normalizeFailure()
            .onFailure { if (it.shouldRethrow()) throw it }
            .onFailure { Logger.e(it) { "Unable to update calibration as expected" } }
    }

    /**
     * Converts a fraction to a percent, the reverse of the division by 100 in calibrationFraction;
     * 0.8f gives 80.
     */
    private fun calibrationToPercent(value: Float): Int {
        return (value * 100f).toRoundedInt()
    }

    companion object {
        /**
         * Content ID of the sound fetched for the preview; CALIBRATION is the saved-state key for
         * the chosen fraction.
         */
        const val PREVIEW_CONTENT_ID = "2TeaiqXhDnMP8FO2mGroFl"
        const val CALIBRATION = "CALIBRATION"
    }
}
