/*
 * Draws the clock settings screen. It picks one display option from three selectable cards, sets
 * the off-at-night schedule, toggles tap-to-see-time and 24-hour time, and adjusts display
 * brightness. Values are read from the two state objects, and each user edit is passed out through
 * a callback rather than stored here, so the screen only changes when the caller updates that
 * state. Each card compares its own option with displaySettings.displayOption, so the matching
 * card shows as selected and reveals its extra controls. The only local state is the expanded flag
 * inside each time picker.
 */
package composables.clocksettings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.clock.ClockPeriod
import app.clock.ClockTime
import app.clock2.ClockSettingOption
import app.clock2.displayText
import app.picker.HBTimeWheel
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.theme.heading
import app.theme.paragraph
import app.theme.paragraphSmall
import app.theme.timeWheelStyle
import app.ui.dialog.ConfirmationAlert
import app.ui5.StringSource
import app.ui5.buildString
import clockdisplay.ClockDisplayBrightnessSettingsState
import clockdisplay.CustomizeClockSettingsState
import prompt.Alert
import prompt.ConfirmationPrompt
import cloud9.card.Cloud9Card
import components.Cloud9Switch
import card.SliderCard

/**
 * Entry point of the screen. The order of children in the column sets the on-screen order:
 * prompts, the clock option cards, the 24-hour switch, then the brightness sliders.
 */
@Composable
fun RestoreV4ClockSettingsScreen(
    state: CustomizeClockSettingsState,
    brightnessSettingsState: ClockDisplayBrightnessSettingsState,
    onOptionSelected: (ClockSettingOption) -> Unit,
    onTapToSeeTimeChanged: (Boolean) -> Unit,
    onTurnOffHourChanged: (Int) -> Unit,
    onTurnOffMinuteChanged: (Int) -> Unit,
    onTurnOffPeriodChanged: (ClockPeriod) -> Unit,
    onTurnOnHourChanged: (Int) -> Unit,
    onTurnOnMinuteChanged: (Int) -> Unit,
    onTurnOnPeriodChanged: (ClockPeriod) -> Unit,
    onDaytimeBrightnessChanged: (Float) -> Unit,
    onNighttimeBrightnessChanged: (Float) -> Unit,
    on24HourTimeChanged: (Boolean) -> Unit
) {
    // Passing true to verticalScroll turns on user scrolling, and rememberScrollState keeps the
    // scroll offset across recompositions, so a long list of expanded cards stays reachable.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(
                rememberScrollState(), true
            ),
    ) {
        // Any pending confirmation prompts are composed here, before the sections, on every
        // recomposition while they remain in state.alerts.
        state.alerts.Prompts()
        CustomizeClockSection(
            state = state,
            onOptionSelected = onOptionSelected,
            onTapToSeeTimeChanged = onTapToSeeTimeChanged,
            onTurnOffHourChanged = onTurnOffHourChanged,
            onTurnOffMinuteChanged = onTurnOffMinuteChanged,
            onTurnOffPeriodChanged = onTurnOffPeriodChanged,
            onTurnOnHourChanged = onTurnOnHourChanged,
            onTurnOnMinuteChanged = onTurnOnMinuteChanged,
            onTurnOnPeriodChanged = onTurnOnPeriodChanged
        )
        // The switch only mirrors is24HoursClockEnabled; flipping it reports the new value through
        // on24HourTimeChanged and does not change the flag itself.
        val twentyFourHour = state.displaySettings.is24HoursClockEnabled
        TwentyFourHourSwitch(
            enabled = twentyFourHour,
            onChanged = on24HourTimeChanged
        )
        DisplayBrightnessSection(
            brightness = brightnessSettingsState,
            onDaytimeBrightnessChanged = onDaytimeBrightnessChanged,
            onNighttimeBrightnessChanged = onNighttimeBrightnessChanged
        )
    }
}

/**
 * Lays out the three option cards, each separated by 12 dp. All three receive the same
 * displayOption, so at most one of them is selected. AlwaysOffCard and OffAtNightCard both read
 * the same tapToSeeTime value, so a change made in one card also appears in the other.
 */
@Composable
private fun CustomizeClockSection(
    state: CustomizeClockSettingsState,
    onOptionSelected: (ClockSettingOption) -> Unit,
    onTapToSeeTimeChanged: (Boolean) -> Unit,
    onTurnOffHourChanged: (Int) -> Unit,
    onTurnOffMinuteChanged: (Int) -> Unit,
    onTurnOffPeriodChanged: (ClockPeriod) -> Unit,
    onTurnOnHourChanged: (Int) -> Unit,
    onTurnOnMinuteChanged: (Int) -> Unit,
    onTurnOnPeriodChanged: (ClockPeriod) -> Unit,
) {
    Header(
        title = stringResource(R.string.customize_clock),
        description = stringResource(R.string.turn_off_the_clock_display)
    )

    val selectedOption = state.displaySettings.displayOption
    val tapToSeeTime = state.tapToSeeTime
    AlwaysOffCard(
        option = selectedOption,
        enabled = tapToSeeTime,
        onTapToSeeTimeChanged = onTapToSeeTimeChanged,
        onOptionSelected = onOptionSelected
    )

    Spacer(Modifier.height(12.dp))
    // Same value as selectedOption above, read again from state for the second card.
    val selectedOption1 = state.displaySettings.displayOption
    // The schedule's two times feed the two collapsible pickers in OffAtNightCard.
    val turnOff = state.schedule.turnOffTime
    val turnOn = state.schedule.turnOnTime
    val tapToSeeTime1 = state.tapToSeeTime
    OffAtNightCard(
        option = selectedOption1,
        turnOff = turnOff,
        turnOn = turnOn,
        tapToSeeTime = tapToSeeTime1,
        onTapToSeeTimeChanged = onTapToSeeTimeChanged,
        onTurnOffHourChanged = onTurnOffHourChanged,
        onTurnOffMinuteChanged = onTurnOffMinuteChanged,
        onTurnOffPeriodChanged = onTurnOffPeriodChanged,
        onTurnOnHourChanged = onTurnOnHourChanged,
        onTurnOnMinuteChanged = onTurnOnMinuteChanged,
        onTurnOnPeriodChanged = onTurnOnPeriodChanged,
        onOptionSelected = onOptionSelected
    )

    Spacer(Modifier.height(12.dp))
    AlwaysOnCard(
        option = state.displaySettings.displayOption,
        onOptionSelected = onOptionSelected
    )

    // This trailing 4 dp gap separates the last card from the 24-hour switch that the caller
    // places next.
    Spacer(Modifier.height(4.dp))
}

/**
 * The daytime slider is always shown. The nighttime slider appears only when nighttimeBrightness
 * is non-null, and that same null check picks the first slider's title.
 */
@Composable
private fun DisplayBrightnessSection(
    brightness: ClockDisplayBrightnessSettingsState,
    onDaytimeBrightnessChanged: (Float) -> Unit,
    onNighttimeBrightnessChanged: (Float) -> Unit,
) {
    Header(
        title = stringResource(R.string.display_brightness),
        description = null
    )
    val daytime = brightness.daytimeBrightness
    // For example, with a nighttime value present the first slider is titled with the daytime
    // string; with null it uses the generic brightness string and is the only slider.
    val label: StringSource = if (brightness.nighttimeBrightness != null) {
        StringSource.fromResource(R.string.daytime_brightness)
    } else {
        StringSource.fromResource(R.string.brightness)
    }
    // percent drives the slider position, while displayPercentage is the text shown alongside it.
    // Dragging reports the raw value through onDaytimeBrightnessChanged.
    SliderCard(
        cardTitle = label,
        percentageInfo = daytime.displayPercentage,
        percent = daytime.sliderValue,
        onValueChange = onDaytimeBrightnessChanged
    )
    // The spacer is emitted even when the nighttime slider is absent.
    Spacer(Modifier.height(12.dp))
    val nighttime = brightness.nighttimeBrightness
    if (nighttime != null) {
        SliderCard(
            cardTitle = StringSource.fromResource(R.string.nighttime_brightness),
            percentageInfo = nighttime.displayPercentage,
            percent = nighttime.sliderValue,
            onValueChange = onNighttimeBrightnessChanged
        )
    }
}

/**
 * The tap-to-see-time switch sits in the card's expandable content, so it is visible only while
 * ALWAYS_OFF is the selected option.
 */
@Composable
private fun AlwaysOffCard(
    option: ClockSettingOption,
    enabled: Boolean,
    onTapToSeeTimeChanged: (Boolean) -> Unit,
    onOptionSelected: (ClockSettingOption) -> Unit
) {
    SettingsCard(ClockSettingOption.ALWAYS_OFF, option, onOptionSelected) {
        TapToSeeTimeSwitchRow(enabled, onTapToSeeTimeChanged)
    }
}

/**
 * Its content appears only when OFF_AT_NIGHT is selected. It stacks two collapsible pickers and
 * then the tap-to-see-time row.
 */
@Composable
private fun OffAtNightCard(
    option: ClockSettingOption,
    turnOff: ClockTime,
    turnOn: ClockTime,
    tapToSeeTime: Boolean,
    onTapToSeeTimeChanged: (Boolean) -> Unit,
    onTurnOffHourChanged: (Int) -> Unit,
    onTurnOffMinuteChanged: (Int) -> Unit,
    onTurnOffPeriodChanged: (ClockPeriod) -> Unit,
    onTurnOnHourChanged: (Int) -> Unit,
    onTurnOnMinuteChanged: (Int) -> Unit,
    onTurnOnPeriodChanged: (ClockPeriod) -> Unit,
    onOptionSelected: (ClockSettingOption) -> Unit
) {
    SettingsCard(ClockSettingOption.OFF_AT_NIGHT, option, onOptionSelected) {
        Column {
            Column(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Cloud9Theme.colors.colorSurface)
                    .padding(vertical = 4.dp)
            ) {
                CollapsableTimePicker(
                    turnOff = turnOff,
                    name = stringResource(R.string.turn_off),
                    onTurnOffHourChanged = onTurnOffHourChanged,
                    onTurnOffMinuteChanged = onTurnOffMinuteChanged,
                    onTurnOffPeriodChanged = onTurnOffPeriodChanged
                )
                // The picker's turnOff-named parameters take the turn-on time here, together with
                // the turn-on callbacks, so this instance edits the schedule's turnOnTime.
                CollapsableTimePicker(
                    turnOff = turnOn,
                    name = stringResource(R.string.turn_on),
                    onTurnOffHourChanged = onTurnOnHourChanged,
                    onTurnOffMinuteChanged = onTurnOnMinuteChanged,
                    onTurnOffPeriodChanged = onTurnOnPeriodChanged
                )
            }
            TapToSeeTimeSwitchRow(tapToSeeTime, onTapToSeeTimeChanged)
        }
    }
}

/**
 * Shows a label and a button holding the formatted time; tapping the button opens or closes a time
 * wheel. The wheel reports each change through the callbacks. It shows the new value only after
 * the caller passes in an updated ClockTime.
 */
@Composable
private fun CollapsableTimePicker(
    name: String,
    turnOff: ClockTime,
    onTurnOffHourChanged: (Int) -> Unit,
    onTurnOffMinuteChanged: (Int) -> Unit,
    onTurnOffPeriodChanged: (ClockPeriod) -> Unit
) {
    // Each picker keeps its own expanded flag, starting collapsed. Because it uses remember, the
    // flag lasts only while this picker stays in composition.
    var expanded by remember { mutableStateOf(false) }
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = name,
                color = Color.White,
                style = Cloud9Theme.typography.paragraph,
            )
            Spacer(Modifier.weight(1f))
            // The button label is turnOff.displayText(). Each tap inverts expanded, so a second
            // tap closes the wheel again.
            TextButton(
                onClick = { expanded = !expanded },
                colors = ButtonDefaults.textButtonColors(
                    backgroundColor = BrandPalette.amber,
                    contentColor = Cloud9Theme.colors.colorSecondary,
                )
            ) {
                Text(text = turnOff.displayText())
            }
        }

        // The wheel animates in and out with expanded. It starts from the current hours, minutes
        // and period, and each of those three parts is reported through its own callback.
        AnimatedVisibility(visible = expanded) {
            HBTimeWheel(
                hours = turnOff.hours,
                minutes = turnOff.minutes,
                period = turnOff.period,
                style = timeWheelStyle,
                onHoursChanged = onTurnOffHourChanged,
                onMinutesChanged = onTurnOffMinuteChanged,
                onPeriodChanged = onTurnOffPeriodChanged
            )
        }
    }
}

/**
 * No content lambda is passed, so the default empty one is used. Selecting this card shows only
 * the check mark and expands nothing.
 */
@Composable
private fun AlwaysOnCard(
    option: ClockSettingOption,
    onOptionSelected: (ClockSettingOption) -> Unit
) {
    SettingsCard(ClockSettingOption.ALWAYS_ON, option, onOptionSelected)
}

/**
 * Draws an uppercased title between 8 dp spacers, so a title of "Brightness" is shown as
 * "BRIGHTNESS". The description, when given, is drawn in a neutral color and followed by one more
 * 8 dp spacer.
 */
@Composable
private fun Header(
    title: String,
    description: String? = null
) {
    Spacer(Modifier.height(8.dp))
    Text(
        title.uppercase(),
        color = Color.White,
        style = Cloud9Theme.typography.heading
    )
    Spacer(Modifier.height(8.dp))

    if (description != null) {
        Text(
            text = description,
            color = StatusPalette.neutral,
            style = Cloud9Theme.typography.heading
        )
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * A card with a title and a radio-style marker. Both the whole card (through selectable) and the
 * marker button call onClick. The content lambda is animated into view only while enabled is true.
 */
@Composable
private fun SettingsCard(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit = {}
) {
    // selectable also marks the card as selected or unselected for accessibility, using the same
    // enabled flag that drives the marker.
    Cloud9Card(
        Modifier
            .fillMaxWidth()
            .selectable(selected = enabled, onClick = onClick),
        color = Cloud9Theme.colors.colorSurface
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            Row(
                Modifier
                    .padding(start = 16.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = text,
                    color = Color.White,
                    style = Cloud9Theme.typography.paragraph
                )
                Spacer(Modifier.weight(1f))
                SettingsRadioButton(enabled, onClick)
            }

            AnimatedVisibility(
                visible = enabled
            ) {
                content()
            }
        }
    }
}

/**
 * Adapts a ClockSettingOption to the text-based card. The card counts as selected only when option
 * == selectedOption. A click always reports this card's own option, even when it is already
 * selected.
 */
@Composable
private fun SettingsCard(
    option: ClockSettingOption,
    selectedOption: ClockSettingOption,
    onSelected: (ClockSettingOption) -> Unit,
    content: @Composable () -> Unit = {}
) {
    SettingsCard(
        text = option.displayText.buildString(),
        enabled = option == selectedOption,
        onClick = { onSelected(option) },
        content = content
    )
}

/**
 * The switch only reflects enabled and forwards changes through onCheckChanged. The Spacer's
 * weight pushes the switch to the row's end.
 */
@Composable
private fun TapToSeeTimeSwitchRow(
    enabled: Boolean,
    onCheckChanged: (Boolean) -> Unit
) {
    Row(
        Modifier
            .padding(start = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.tap_your_restore_to_see_time),
            color = StatusPalette.success,
            style = Cloud9Theme.typography.paragraphSmall
        )

        Spacer(Modifier.weight(1f))
        Cloud9Switch(
            checked = enabled,
            onCheckedChange = onCheckChanged,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
        )
    }
}

/**
 * Reuses Header for the title, so the title is uppercased and gets the same vertical spacers. The
 * weighted Spacer pushes the switch to the end of the row.
 */
@Composable
private fun TwentyFourHourSwitch(
    enabled: Boolean,
    onChanged: (Boolean) -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Header(
            title = stringResource(R.string.twenty_four_hour_time),
            description = null
        )

        Spacer(Modifier.weight(1f))
        Cloud9Switch(
            checked = enabled,
            onCheckedChange = onChanged,
            modifier = Modifier.padding(vertical = 12.dp)
        )
    }
}

/**
 * When selected, draws the check drawable with a content description for accessibility. Otherwise
 * it draws a blue circle of the same padding and size, so the layout does not shift when the
 * selection changes.
 */
@Composable
private fun SettingsRadioButton(selected: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        if (selected) {
            Image(
                painterResource(R.drawable.check),
                contentDescription = stringResource(R.string.selected),
                modifier = Modifier
                    .padding(16.dp)
                    .size(24.dp)
            )
        } else {
            Box(
                Modifier
                    .padding(16.dp)
                    .size(24.dp)
                    .background(BrandPalette.blueSky, CircleShape)
            )
        }
    }
}

/**
 * Walks the list in order and shows a ConfirmationAlert for each ConfirmationPrompt. Alerts of any
 * other type draw nothing here, and an empty list adds nothing to the screen.
 */
@Composable
private fun List<Alert>.Prompts() {
    forEach { alert ->
        if (alert is ConfirmationPrompt) {
            ConfirmationAlert(confirmation = alert)
        }
    }
}
