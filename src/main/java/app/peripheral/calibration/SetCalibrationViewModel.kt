/*
 * Drives a headphone calibration screen for the device given in Params: the chosen fraction is
 * kept in SavedStateHandle, written to the headphones with a debounce, and exposed through the
 * ViewState flow along with connection and preview status. calibrationFraction feeds both the init
 * collector, which sends changes through updateCalibrationIfChanged, and the Pending state.
 * markCompleted sets the saved COMPLETED flag, which switches state to a one-shot flow that shows
 * Loading, writes the final value and ends in Succeeded or Failed. A sound preview is built from
 * fetched content and a volume taken from the user's scheduled routines.
 */
package app.peripheral.calibration

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.routine.Routine2
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.isDefaultContentId
import app.preview.PreviewStateSupport
import co.vallenor.util.extensions.combineFourFlows
import co.vallenor.util.extensions.combineTwoFlows
import app.flow.timeout.flatMapLatestTimeoutFix
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapFailure
import app.content.playback.PreviewingContent
import app.events.ClearPendingEvent
import app.ui5.StringSource
import kotlin.math.roundToInt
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
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch
import app.common.toRawValue
import app.content.usecase.FetchSuperContent
import logging.AppLogger
import headphones.UpdateHeadphonesCalibration
import app.obvalor.GetAllScheduledRoutinesUseCase

internal class SetCalibrationViewModel(
    private val params: Params,
    private val updateHeadphonesCalibration: UpdateHeadphonesCalibration,
    private val deviceStateEmitter: DeviceState,
    previewStateSupport: PreviewStateSupport,
    private val fetchSuperContent: FetchSuperContent,
    private val savedStateHandle: SavedStateHandle,
    private val clearPendingEvent: ClearPendingEvent,
    getAllRoutines: GetAllScheduledRoutinesUseCase,
) : ViewModel() {

    /**
     * Takes the volume of the first step, in the first routine, whose content id is not the
     * default one. If there are no routines or no such step, it uses toRawValue(0.45f).
     */
    private val previewVolume = getAllRoutines(Routine2::class).mapLatest { routines ->
        routines.firstOrNull()?.steps?.firstOrNull {
            !it.soundWithContent.content.id.isDefaultContentId()
        }?.soundWithContent?.volume ?: toRawValue(0.45f)
    }

    /**
     * Null until the user picks a value. Because it lives in SavedStateHandle, the choice survives
     * recreation of the view model.
     */
    private val savedCalibration = savedStateHandle.getStateFlow<Float?>(CALIBRATION_KEY, null)

    // Falls back to the device's stored calibration when nothing was chosen yet
    private val calibrationFraction = savedCalibration.map { fraction ->
        fraction ?: deviceStateEmitter.headphoneState.first().knownDevices
            ?.firstOrNull { it.macAddress == whisperMac() }?.calibration?.div(100f) ?: 1f
    }.filterNotNull()

    /**
     * The inner flow fetches the preview content once. Each new volume re-emits with that same
     * content.
     */
    private val previewState = previewStateSupport.createPreviewState(
        combineTwoFlows(
            flow {
                emit(previewContentFetch())
            },
            previewVolume
        ) { content, volume ->
            PreviewingContent(colorContent = null, soundContent = content, volume = volume)
        }, viewModelScope
    )
    /**
     * Maps to null when nothing is selected or the selected headphone has another MAC, which the
     * state flow treats as a lost connection. Replay of 1 lets new subscribers get the last value
     * at once.
     */
    private val selectedHeadphone = deviceStateEmitter.headphoneState
        .map { state -> state.selectedHeadphone?.takeIf { it.macAddress == whisperMac() } }
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)
    private val completed = savedStateHandle.getStateFlow(COMPLETED, false)
    private val previewToken = MutableStateFlow(0)

    /**
     * Switching on completed means that once markCompleted runs, the slider-driven states stop and
     * the finishing flow takes over.
     */
    val state: Flow<ViewState> = completed.flatMapLatestTimeoutFix { hasCompleted ->
        if (!hasCompleted) {
            combineFourFlows(
                selectedHeadphone,
                calibrationFraction,
                previewToken,
                previewState.visible
            ) { headphone, fraction, token, previewing ->
                if (headphone != null) {
                    ViewState.Pending(
                        calibrationFraction = fraction,
                        previewToken = token,
                        previewing = previewing,
                    )
                } else {
                    ViewState.ConnectionLost(
                        calibrationFraction = fraction,
                        deviceName = StringSource.literal(params.whisperName)
                    )
                }
            }
        } else {
            // awaitAll waits for both tasks, so Loading is shown for at least three seconds. Only
            // the second task's result (last()) decides between Succeeded and Failed.
            flow {
                emit(ViewState.Loading)
                coroutineScope {
                    val success = listOf(
                        async {
                            delay(3.seconds)
                            true
                        },
                        async {
                            val chosenCalibration = savedCalibration.first()
                            // With no user choice there is nothing to write, so only the
                            // calibration prompt event is cleared and the outcome counts as
                            // success.
                            if (chosenCalibration == null) {
                                clearPendingEvent(ScreenFlag.WHISPER_CALIBRATION_PROMPT)
                                true
                            } else {
                                updateHeadphonesCalibration.updateCalibration(
                                    whisperMac(),
                                    fractionToPercent(chosenCalibration),
                                    false
                                )
                            }
                        }
                    ).awaitAll().last()
                    if (success) {
                        emit(ViewState.Succeeded)
                    } else {
                        emit(ViewState.Failed)
                    }
                }
            }
        }
    }

    init {
        // The first calibration is applied right away, later changes are debounced
        viewModelScope.launch {
            // distinctUntilChanged drops repeated equal fractions. Index 0 gets no delay, so the
            // first value is applied at once. After that, values arriving within 100 ms replace
            // each other: dragging through 0.5, 0.52 and 0.55 quickly sends only 0.55.
            calibrationFraction
                .distinctUntilChanged()
                .withIndex()
                .debounce { (index, _) ->
                    if (index == 0) Duration.ZERO else 100.milliseconds
                }
                .collect { (_, fraction) ->
                    updateCalibrationIfChanged(fraction)
                }
        }
    }

    private fun fractionToPercent(calibration: Float): Int {
        // Converts a 0..1 fraction to a whole percent, e.g. 0.456 becomes 45.6 and rounds to 46.
        return (calibration * 100f).roundToInt()
    }

    private fun whisperMac(): String {
        return params.whisperMac
    }

    private suspend fun previewContentFetch(): SoundContent2? {
        return fetchSuperContent.fetchContent(ContentId.ContentfulContentId(PREVIEW_CONTENT), SoundContent2::class)
    }

    /**
     * Reads the current headphone state once. It sends nothing when the device is not known or
     * already reports the same percent. Cancellation is rethrown so the calling coroutine still
     * stops; any other failure is only logged.
     */
    private suspend fun updateCalibrationIfChanged(calibration: Float) {
        runCatching<Unit> {
            val latestState = deviceStateEmitter.headphoneState.mapLatest { state ->
                state.knownDevices?.firstOrNull { it.macAddress == whisperMac() }
            }.first()
            val newPercent = fractionToPercent(calibration)
            //Do not update to unchanged
            if (latestState != null && latestState.calibration != newPercent) {
                updateHeadphonesCalibration.updateCalibration(
                    whisperMac(),
                    newPercent,
                    true
                )
            }
        }.unwrapFailure()
            .onFailure { if (it.isCancellation()) throw it }
            .onFailure {
                AppLogger.logDebug(it) {
                    "Unable to update calibration as expected"
                }
            }
    }

    /**
     * Plays the preview until it ends or the caller's coroutine is cancelled; the screen restarts it
     * for each new preview token.
     */
    suspend fun collectPreview() {
        previewState.dismiss()
    }

    suspend fun stopPreview() {
        previewState.show()
    }

    /**
     * Stored in SavedStateHandle, so the state flow stays on the completion branch after
     * recreation.
     */
    fun markCompleted() {
        savedStateHandle[COMPLETED] = true
    }

    /**
     * Saving the fraction alone makes calibrationFraction emit, which reaches the debounced
     * collector. forceUpdateNow also sends the value right away. The unchanged-percent check then
     * keeps a later send from repeating a value the device already reports.
     */
    fun updateCalibrationFraction(newFraction: Float, forceUpdateNow: Boolean) {
        savedStateHandle[CALIBRATION_KEY] = newFraction
        if (forceUpdateNow) {
            viewModelScope.launch {
                runCatching {
                    updateCalibrationIfChanged(newFraction)
                }.unwrapFailure()
                    .onFailure { if (it.isCancellation()) throw it }
                    .onFailure {
                        AppLogger.logDebug(it) {
                            "Unable to update calibration as expected"
                        }
                    }
            }
        }
    }

    /**
     * Each call gives Pending a new previewToken even when nothing else changed.
     */
    fun incrementPreviewToken() {
        previewToken.update { it + 1 }
    }

    /**
     * whisperMac selects which headphone is read and updated. whisperName is shown in
     * ConnectionLost.
     */
    data class Params(val whisperMac: String, val whisperName: String)

    sealed interface ViewState {

        object Loading : ViewState

        object Failed : ViewState

        object Succeeded : ViewState

        /**
         * Keeps the current fraction so the screen can still show it while the headphone is not
         * selected.
         */
        data class ConnectionLost(
            val calibrationFraction: Float,
            val deviceName: StringSource
        ) : ViewState

        data class Pending(
            val calibrationFraction: Float,
            val previewToken: Int,
            val previewing: Boolean
        ) : ViewState
    }

    companion object {
        /**
         * Content id of the sound used for the calibration preview.
         */
        private const val PREVIEW_CONTENT = "2TeaiqXhDnMP8FO2mGroFl"

        /**
         * SavedStateHandle key for the user's chosen fraction.
         */
        private const val CALIBRATION_KEY = "CALIBRATION"

        /**
         * SavedStateHandle key for the completion flag read by the state flow.
         */
        private const val COMPLETED = "Completed"
    }
}
