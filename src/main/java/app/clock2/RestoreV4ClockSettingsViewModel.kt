package app.clock2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.AppPreferences
import app.clock.ClockPeriod
import app.clock.ClockTime
import app.common.DefaultCoroutineScope
import app.ui5.StringSource
import clockdisplay.BrightnessSliderState
import clockdisplay.ClockDisplayBrightnessSettingsState
import clockdisplay.ClockDisplayMode
import clockdisplay.CustomizeClockSettingsState
import co.vallenor.rest.domain.device.state.DualBrightness
import com.lornerel.rest.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import prompt.ConfirmationPrompt

/**
 * The Restore V4 clock settings: display option, tap to see time, the off/on schedule, 12/24-hour
 * clock and the daytime and nighttime display brightness. Every change shows at once and is written
 * to the device in the background. Brightness changes are previewed on the device and reverted to
 * the saved levels 5 seconds after the last change and when the screen closes.
 */
class RestoreV4ClockSettingsViewModel(
    private val appScope: DefaultCoroutineScope,
    configRepository: AppPreferences,
    private val clockSettingsUseCase: RestoreV4ClockSettingsUseCase,
) : ViewModel() {
    private var previewJob: Job? = null

    /**
     * isRestoreV4NighttimeBrightnessEnabled holds the remote flag that turns nighttime brightness
     * on for Restore V4.
     */
    private val isNighttimeBrightnessEnabled = configRepository.isRestoreV4NighttimeBrightnessEnabled

    private val displayOption = MutableStateFlow(clockSettingsUseCase.getTurnOffMode().toDisplayOption())

    /**
     * The device bit is the inverse of tap to see time.
     */
    private val tapToSeeTime = MutableStateFlow(!clockSettingsUseCase.getClockSettingsToSee())
    private val turnOffAt = MutableStateFlow(clockSettingsUseCase.getTurnOffAt())
    private val turnOnAt = MutableStateFlow(clockSettingsUseCase.getTurnOnAt())
    private val is24HourClock = MutableStateFlow(clockSettingsUseCase.get24HourClockEnabled())
    private val alerts = MutableStateFlow<List<ConfirmationPrompt>>(emptyList())

    private val daytimeBrightness = MutableStateFlow(clockSettingsUseCase.getDualBrightnessLow())

    /**
     * Null while nighttime brightness is off; the daytime level then stands for both.
     */
    private val nighttimeBrightness = MutableStateFlow(
        if (isNighttimeBrightnessEnabled) clockSettingsUseCase.getDualBrightnessHigh() else null,
    )

    val brightnessSettingsState: StateFlow<ClockDisplayBrightnessSettingsState> = combine(
        nighttimeBrightness,
        daytimeBrightness,
    ) { nighttime, daytime ->
        ClockDisplayBrightnessSettingsState(nighttimeBrightness = nighttime, daytimeBrightness = daytime)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(0),
        ClockDisplayBrightnessSettingsState(
            nighttimeBrightness = nighttimeBrightness.value,
            daytimeBrightness = daytimeBrightness.value,
        ),
    )

    /**
     * Null until the first combined value is produced.
     */
    val customizeClockSettingsState: StateFlow<CustomizeClockSettingsState?> = combine(
        combine(displayOption, is24HourClock) { option, is24Hour ->
            CustomizeClockSettingsState.ClockDisplaySettings(
                displayOption = option,
                is24HoursClockEnabled = is24Hour,
                isNighttimeBrightnessEnabled = isNighttimeBrightnessEnabled,
            )
        },
        combine(turnOffAt, turnOnAt) { off, on -> CustomizeClockSettingsState.ClockSchedule(off, on) },
        tapToSeeTime,
        alerts,
    ) { display, schedule, tap, prompts ->
        CustomizeClockSettingsState(
            displaySettings = display,
            schedule = schedule,
            tapToSeeTime = tap,
            alerts = prompts,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(0), null)

    /**
     * The current levels are previewed as soon as the screen opens, which starts the revert timer.
     */
    init {
        previewBrightnessChanges()
    }

    /**
     * Runs on appScope because viewModelScope is already cancelled here, so the device still gets
     * its saved levels after the screen closes.
     */
    override fun onCleared() {
        setActualClockBrightness()
        super.onCleared()
    }

    fun onOptionSelected(option: ClockSettingOption) {
        displayOption.value = option
        viewModelScope.launch { clockSettingsUseCase.setDisplayOption(option) }
    }

    fun onTapToSeeTimeChanged(tapToSeeTime: Boolean) {
        this.tapToSeeTime.value = tapToSeeTime
        viewModelScope.launch { clockSettingsUseCase.setTapToSeeTime(tapToSeeTime) }
    }

    fun onTurnOffHourChanged(hour: Int) = updateTurnOffAt(turnOffAt.value.copy(hours = hour))

    fun onTurnOffMinuteChanged(minute: Int) = updateTurnOffAt(turnOffAt.value.copy(minutes = minute))

    fun onTurnOffPeriodChanged(period: ClockPeriod) = updateTurnOffAt(turnOffAt.value.copy(period = period))

    fun onTurnOnHourChanged(hour: Int) = updateTurnOnAt(turnOnAt.value.copy(hours = hour))

    fun onTurnOnMinuteChanged(minute: Int) = updateTurnOnAt(turnOnAt.value.copy(minutes = minute))

    fun onTurnOnPeriodChanged(period: ClockPeriod) = updateTurnOnAt(turnOnAt.value.copy(period = period))

    fun onDaytimeBrightnessChanged(brightness: Float) {
        daytimeBrightness.value = BrightnessSliderState(sliderValue = brightness)
    }

    fun onNighttimeBrightnessChanged(brightness: Float) {
        nighttimeBrightness.value = BrightnessSliderState(sliderValue = brightness)
    }

    fun on24HourClockChanged(isEnabled: Boolean) {
        is24HourClock.value = isEnabled
        viewModelScope.launch { clockSettingsUseCase.setIs24HoursClockEnabled(isEnabled) }
    }

    /**
     * The new time shows at once. An off time equal to the on time is not written, and the user
     * is told why.
     */
    private fun updateTurnOffAt(newTime: ClockTime) {
        turnOffAt.value = newTime
        viewModelScope.launch {
            if (clockSettingsUseCase.updateTurnOffTime(newTime) == ClockDisplayMode.Standard) {
                showClockTimeMismatchPrompt()
            }
        }
    }

    private fun updateTurnOnAt(newTime: ClockTime) {
        turnOnAt.value = newTime
        viewModelScope.launch {
            if (clockSettingsUseCase.updateTurnOnTime(newTime) == ClockDisplayMode.Standard) {
                showClockTimeMismatchPrompt()
            }
        }
    }

    private fun showClockTimeMismatchPrompt() {
        alerts.update { current ->
            current + ConfirmationPrompt(
                message = StringSource.resource(R.string.restore_v4_clock_time_different),
                title = StringSource.resource(R.string.oops),
                buttons = listOf(
                    ConfirmationPrompt.ButtonConfig(
                        type = ConfirmationPrompt.ButtonType.PRIMARY,
                        text = StringSource.resource(R.string.restore_v4_clock_time_okay),
                        action = { prompt -> alerts.update { list -> list.filterNot { it === prompt } } },
                    ),
                ),
            )
        }
    }

    /**
     * collectLatest drops an unfinished preview when a newer slider value arrives. Each slider
     * previews its level on both halves, so the user sees the level they are setting.
     */
    private fun previewBrightnessChanges() {
        viewModelScope.launch(Dispatchers.Default) {
            daytimeBrightness.collectLatest { previewLevel(it.sliderValue) }
        }
        viewModelScope.launch(Dispatchers.Default) {
            nighttimeBrightness.collectLatest { level -> level?.let { previewLevel(it.sliderValue) } }
        }
    }

    private suspend fun previewLevel(level: Float) {
        clockSettingsUseCase.setDualBrightness(DualBrightness.fromPercentages(level, level))
        startPreviewTimer()
    }

    /**
     * Every preview restarts the 5 second countdown.
     */
    @Synchronized
    private fun startPreviewTimer() {
        previewJob?.cancel()
        previewJob = viewModelScope.launch {
            delay(5_000)
            setActualClockBrightness()
        }
    }

    private fun setActualClockBrightness() {
        val daytime = daytimeBrightness.value.sliderValue
        // Without nighttime brightness the daytime level is used for both.
        val nighttime = nighttimeBrightness.value?.sliderValue ?: daytime
        appScope.launch {
            clockSettingsUseCase.setDualBrightness(DualBrightness.fromPercentages(nighttime, daytime))
        }
    }
}
