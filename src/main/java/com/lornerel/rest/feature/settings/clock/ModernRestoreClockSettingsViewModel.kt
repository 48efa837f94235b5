/*
 * Holds the clock settings screen's state as separate MutableStateFlows seeded from the use case,
 * merges them into the two exposed state flows, and writes each user change through to the use
 * case. Every brightness change is shown on the device at once as a preview, with both levels set
 * to the changed value. A shared timer then applies the real daytime/nighttime pair 5 seconds
 * after the last change, and again when the view model is cleared. A failed save of a turn-on or
 * turn-off time appends a dismissible prompt to the prompts list.
 */
package com.lornerel.rest.feature.settings.clock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.DefaultCoroutineScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.util.kotlin.localTime
import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import model.Brightness
import model.BrightnessSettings
import model.ClockSettingsState
import model.SaveOutcome
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime

class ModernRestoreClockSettingsViewModel(
    private val appScope: DefaultCoroutineScope,
    private val legacyConfigRepository: ConfigRepository,
    private val clockSettingsUseCase: ModernRestoreClockSettingsUseCase,
) : ViewModel() {
    /**
     * Pending revert-to-actual-brightness job; each new preview cancels and replaces it, so only
     * the timer from the latest change fires.
     */
    private var previewJob: Job? = null

    private val displayOption = MutableStateFlow(ColorMapper.toDisplayOption(clockSettingsUseCase.turnOffMode))
    private val tapToSeeTime = MutableStateFlow(clockSettingsUseCase.isTapToSeeTimeEnabled)

    private val turnOnAt = MutableStateFlow(clockSettingsUseCase.turnOnTime)
    private val turnOffAt = MutableStateFlow(clockSettingsUseCase.turnOffTime)

    private val prompts = MutableStateFlow<List<Prompt>>(emptyList())
    private val daytimeBrightness: MutableStateFlow<Brightness> =
        MutableStateFlow(clockSettingsUseCase.brightnessFirst)
    /**
     * Null when the legacy flag is off, meaning no separate nighttime level is kept; consumers
     * then fall back to the daytime level.
     */
    private val nighttimeBrightness: MutableStateFlow<Brightness?> = MutableStateFlow(
        if (legacyConfigRepository.isLegacyEnabled) {
            clockSettingsUseCase.brightnessSecond
        } else {
            null
        },
    )
    private val is24HourClock = MutableStateFlow(clockSettingsUseCase.isTwentyFourHourClock)

    /**
     * The initial value reads brightnessSecond without checking the legacy flag, so until the
     * first combine emission nighttime may be non-null even while the flow holds null.
     */
    val brightnessSettingsState = combine(
        nighttimeBrightness,
        daytimeBrightness,
    ) { nighttime, daytime ->
        BrightnessSettings(nighttimeBrightness = nighttime, daytimeBrightness = daytime)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(0),
        BrightnessSettings(
            nighttimeBrightness = clockSettingsUseCase.brightnessSecond,
            daytimeBrightness = clockSettingsUseCase.brightnessFirst,
        ),
    )

    /**
     * Null until a collector subscribes; WhileSubscribed(0) stops the upstream combines as soon as
     * the last subscriber leaves.
     */
    val clockSettingsState = combine(
        combine(displayOption, is24HourClock) { displayOption, is24HourClock ->
            ClockSettingsState.DisplaySettings(
                displayOption = displayOption,
                is24HourClock = is24HourClock,
            )
        },
        combine(turnOffAt, turnOnAt) { turnOffTime, turnOn -> ClockSettingsState.Schedule(turnOffTime, turnOn) },
        tapToSeeTime,
        prompts,
    ) { display, schedule, tap, prompt ->
        ClockSettingsState(
            displaySettings = display,
            schedule = schedule,
            isTapToSeeTimeEnabled = tap,
            prompts = prompt,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(0),
        initialValue = null,
    )

    /**
     * Both flows replay their current value, so opening the screen previews the stored levels
     * right away and starts the 5-second revert timer.
     */
    init {
        subscribeToDaytimeBrightnessChanges()
        subscribeToNighttimeBrightnessChanges()
    }

    /**
     * Uses identity (===), so only this exact prompt instance is removed even if an equal prompt
     * is also in the list.
     */
    private fun Prompt.removePrompt() {
        prompts.update { currentPrompts ->
            currentPrompts.filterNot { it === this@removePrompt }
        }
    }

    private fun showClockTimeMismatchPrompt() {
        // Prompts are appended, not replaced, so repeated save failures stack several prompts;
        // each one's button calls removePrompt.
        prompts.update { currentPrompts ->
            currentPrompts.toMutableList().apply {
                val titleSource = StringSource.resource(R.string.oops)
                val promptSource = StringSource.resource(R.string.restore_v4_clock_time_different)
                add(
                    PromptConfig(
                        title = titleSource,
                        body = promptSource,
                        buttons = listOf(
                            PromptConfig.ButtonConfig(
                                type = Prompt.ButtonType.PRIMARY,
                                label = StringSource.resource(R.string.restore_v4_clock_time_okay),
                                action = { removePrompt() },
                            ),
                        ),
                    ),
                )
            }
        }
    }

    /**
     * Launched in appScope rather than viewModelScope because viewModelScope is cancelled once the
     * view model is cleared, which would drop the restore.
     */
    override fun onCleared() {
        setActualClockBrightness()
        super.onCleared()
    }

    private fun startPreviewTimer() {
        // Cancel any existing timer
        previewJob?.cancel()

        // Revert to the actual brightness after 5 seconds
        previewJob = viewModelScope.launch {
            delay(5_000)
            setActualClockBrightness()
        }
    }

    private fun setActualClockBrightness() {
        appScope.launch {
            val daytime = daytimeBrightness.value
            // Without a nighttime level the daytime level is used for both, e.g. daytime 0.6 with
            // null nighttime sends 0.6 and 0.6.
            val nightTime = nighttimeBrightness.value ?: daytime
            val deviceLevel = DeviceState.toDeviceLevel(
                nighttimeLevel = nightTime.level,
                daytimeLevel = daytime.level,
            )
            clockSettingsUseCase.updateDualBrightness(deviceLevel)
        }
    }

    private fun subscribeToDaytimeBrightnessChanges() {
        viewModelScope.launch(Dispatchers.Default) {
            // collectLatest cancels an unfinished update if a newer value arrives, so quick slider
            // moves only fully apply the last value.
            daytimeBrightness.collectLatest { brightness ->
                val tempDeviceLevel = DeviceState.toDeviceLevel(
                    nighttimeLevel = brightness.level, // preview both the same
                    daytimeLevel = brightness.level,
                )
                clockSettingsUseCase.updateDualBrightness(tempDeviceLevel)
                startPreviewTimer()
            }
        }
    }

    private fun subscribeToNighttimeBrightnessChanges() {
        viewModelScope.launch(Dispatchers.Default) {
            nighttimeBrightness.collectLatest { brightness ->
                if (brightness != null) {
                    val tempDeviceLevel = DeviceState.toDeviceLevel(
                        nighttimeLevel = brightness.level,
                        daytimeLevel = brightness.level, // preview both the same
                    )
                    clockSettingsUseCase.updateDualBrightness(tempDeviceLevel)
                    startPreviewTimer()
                }
            }
        }
    }

    private suspend fun updateTurnOffAt(newTime: LocalTime) {
        // The state is updated before saving and is not rolled back on failure, so the UI keeps
        // showing the new time next to the error prompt.
        turnOffAt.update { newTime }
        val result = clockSettingsUseCase.updateTurnOffTime(newTime)
        if (result == SaveOutcome.SaveFailed) {
            showClockTimeMismatchPrompt()
        }
    }

    private suspend fun updateTurnOnAt(newTime: LocalTime) {
        turnOnAt.update { newTime }
        val result = clockSettingsUseCase.updateTurnOnTime(newTime)
        if (result == SaveOutcome.SaveFailed) {
            showClockTimeMismatchPrompt()
        }
    }

    fun on24HourClockChanged(isEnabled: Boolean) {
        // Optimistic update: the UI state changes at once, and the save runs afterwards with no
        // result checked.
        is24HourClock.value = isEnabled
        viewModelScope.launch {
            clockSettingsUseCase.updateIs24HourClock(isEnabled)
        }
    }

    fun setDaytimeBrightness(brightness: Float) {
        // Assigning here triggers the daytime collector, which previews the value and restarts the
        // revert timer.
        daytimeBrightness.value = Brightness(brightness)
    }

    fun setNighttimeBrightness(brightness: Float) {
        // This makes nighttime non-null even when it started null, so later previews and the
        // actual-brightness write use it from then on.
        nighttimeBrightness.value = Brightness(brightness)
    }

    fun onOptionSelected(option: ModernRestoreClockDisplayOption) {
        displayOption.value = option
        viewModelScope.launch {
            clockSettingsUseCase.updateDisplayOption(option)
        }
    }

    fun onTapToSeeTimeChanged(tapToSeeTime: Boolean) {
        this.tapToSeeTime.value = tapToSeeTime
        viewModelScope.launch {
            clockSettingsUseCase.updateTapToSeeTime(tapToSeeTime)
        }
    }

    /**
     * on=true sets the turn-on time; onTimeUpdated(false, 22, 30) sets the turn-off time to 22:30.
     */
    fun onTimeUpdated(on: Boolean, hour: Int, minute: Int) {
        viewModelScope.launch {
            val selectedTime = localTime(hour = hour, minute = minute)
            if (on) {
                updateTurnOnAt(newTime = selectedTime)
            } else {
                updateTurnOffAt(newTime = selectedTime)
            }
        }
    }
}
