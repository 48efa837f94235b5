/*
 * Holds composable lambdas that show a clock settings screen in fixed states. Two getters return
 * stored lambdas that emit no UI. The other two call restoreV4ClockSettingsScreen with a schedule
 * running from 11 PM to 6 AM, both brightness sliders at 0.6 and empty callbacks. Because every
 * callback does nothing, changes made on the screen are never stored and it keeps showing the
 * state it was given.
 */
package composables.clocksettings

import androidx.compose.runtime.Composable
import clockdisplay.BrightnessSliderState
import clockdisplay.ClockDisplayBrightnessSettingsState
import clockdisplay.CustomizeClockSettingsState
import app.clock2.ClockSettingOption
import app.clock.ClockTime
import app.clock.ClockPeriod
import app.ui5.StringSource

object ClockSettingsComposables {
    /**
     * Returns the stored clockSettingsLambda1, so every read yields the same lambda instance.
     */
    val lambda1: @Composable () -> Unit
        get() = clockSettingsLambda1

    val lambda2: @Composable () -> Unit
        get() = clockSettingsLambda2

    /**
     * Has an empty body, so calling it adds nothing to the composition.
     */
    private val clockSettingsLambda1 =
        @Composable {
            // Show nothing
        }

    private val clockSettingsLambda2 =
        @Composable {
            // Show nothing
        }

    /**
     * Leaves out clockDisplaySettings, so the CustomizeClockSettingsState constructor default for
     * that field applies.
     */
    val clockSettingsLambda3: @Composable (() -> Unit) =
        @Composable {
            val amTime = ClockTime(hours = 6, minutes = 0, period = ClockPeriod.AM)
            // Start is set to pmTime and end to amTime below, so the schedule crosses midnight:
            // from 11 PM to 6 AM the next morning.
            val pmTime = ClockTime(hours = 11, minutes = 0, period = ClockPeriod.PM)

            // All eleven handlers are empty lambdas, so moving a slider or editing a time leaves
            // the passed-in state unchanged.
            restoreV4ClockSettingsScreen(
                clockSettings =
                    CustomizeClockSettingsState(
                        clockSchedule =
                            CustomizeClockSettingsState.ClockSchedule(
                                startTime = pmTime,
                                endTime = amTime,
                            ),
                    ),
                brightnessSettings =
                    ClockDisplayBrightnessSettingsState(
                        onBatterySlider =
                            BrightnessSliderState(
                                0.6f,
                                StringSource.toOurString("60%"),
                            ),
                        offBatterySlider =
                            BrightnessSliderState(
                                0.6f,
                                StringSource.toOurString("60%"),
                            ),
                    ),
                onClockDisplayChange = {},
                setClockDisplayTime = {},
                setStartHour = {},
                setStartMinute = {},
                setStartType = {},
                setEndHour = {},
                setEndMinute = {},
                setEndType = {},
                updateClockOnBatterySlider = {},
                updateClockOffBatterySlider = {},
                onSliderDragStateChange = {},
            )
        }

    /**
     * Same as clockSettingsLambda3 except that it sets clockDisplaySettings explicitly.
     */
    val clockSettingsLambda4: @Composable (() -> Unit) =
        @Composable {
            val amTime = ClockTime(hours = 6, minutes = 0, period = ClockPeriod.AM)
            val pmTime = ClockTime(hours = 11, minutes = 0, period = ClockPeriod.PM)

            restoreV4ClockSettingsScreen(
                clockSettings =
                    CustomizeClockSettingsState(
                        clockDisplaySettings =
                            CustomizeClockSettingsState.ClockDisplaySettings(
                                display = ClockSettingOption.OFF_AT_NIGHT,
                                restoreBrightness = true,
                            ),
                        clockSchedule =
                            CustomizeClockSettingsState.ClockSchedule(
                                startTime = pmTime,
                                endTime = amTime,
                            ),
                    ),
                brightnessSettings =
                    ClockDisplayBrightnessSettingsState(
                        onBatterySlider =
                            BrightnessSliderState(
                                0.6f,
                                StringSource.toOurString("60%"),
                            ),
                        offBatterySlider =
                            BrightnessSliderState(
                                0.6f,
                                StringSource.toOurString("60%"),
                            ),
                    ),
                onClockDisplayChange = {},
                setClockDisplayTime = {},
                setStartHour = {},
                setStartMinute = {},
                setStartType = {},
                setEndHour = {},
                setEndMinute = {},
                setEndType = {},
                updateClockOnBatterySlider = {},
                updateClockOffBatterySlider = {},
                onSliderDragStateChange = {},
            )
        }
}
