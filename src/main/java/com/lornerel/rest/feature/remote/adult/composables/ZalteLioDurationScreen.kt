/*
 * Shows an editor for a step's duration: a list of radio options, then an hour picker and a minute
 * picker that appear only while a duration is passed in. The screen keeps no state of its own. The
 * caller owns the selected option and the duration, and each change goes back through the
 * callbacks, so the caller must feed the new values back in to update the screen. The preview
 * shows this loop by holding both values in remembered state and passing a null duration unless
 * the last option is selected.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import androidx.compose.ui.res.painterResource
import app.composables.button.SimpleIconButton
import com.lornerel.rest.composables.HBNumberPicker
import com.lornerel.rest.composables.HBRadioButton
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import timber.log.Timber

/**
 * Picker ranges: hours 0 to 23 and minutes 0 to 59. The minute picker can show 0, but its callback
 * never reports a duration with 0 minutes.
 */
private const val HOUR_LOWER_BOUND = 0
private const val HOUR_UPPER_BOUND = 23
private const val MIN_LOWER_BOUND = 0
private const val MIN_UPPER_BOUND = 59

/**
 * Routine Step Duration Screen displays edit options for routine step duration
 *
 * @param selectedOption selected radio button option
 * @param radioOptions radio button options
 * @param duration the current step duration
 * @param onOptionSelected sets the radio button selection [String]
 * @param onDurationChanged sets the duration to [StepDuration]
 * @param onSelectionChanged reports the chosen [SelectedDuration] from the back handler
 */
@Composable
fun ZalteLioDurationScreen(
    selectedOption: String,
    radioOptions: List<String>,
    duration: StepDuration?,
    onOptionSelected: (String) -> Unit,
    onDurationChanged: (StepDuration) -> Unit,
    onSelectionChanged: (SelectedDuration) -> Unit
) {

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        BackHandler(false) {
            // A non-null duration is reported as a set duration; a null one means the other option
            // is chosen.
            if (duration != null) {
                onSelectionChanged(SelectedDuration.SetDuration(duration))
            } else {
                onSelectionChanged(SelectedDuration.UntilITapRestore)
            }
        }
        EditStepTopBar()
        Spacer(modifier = Modifier.height(Spacing.LG))
        Text(
            text = stringResource(R.string.step_duration_title),
            modifier = Modifier.padding(start = 16.dp)
        )
        Spacer(modifier = Modifier.height(Spacing.LG))
        RadioButtons(radioOptions, selectedOption, onOptionSelected)
        // The null check inside is still needed because the visible flag does not smart-cast
        // duration within the content lambda. When duration becomes null, the pickers are animated
        // out instead of being removed at once.
        AnimatedVisibility(visible = duration != null) {
            duration?.let {
                NumberPickers(duration, onDurationChanged)
            }
        }
    }
}

/**
 * Displays the radio button options
 *
 * @param radioOptions radio button options
 * @param selectedOption selected radio button option
 * @param onOptionChanged called with the option that was clicked
 */
@Composable
private fun RadioButtons(radioOptions: List<String>, selectedOption: String, onOptionChanged: (String) -> Unit) {
    // The column is marked as a selectable group, so its rows act as one set of radio choices.
    Column(Modifier.selectableGroup()) {
        // Options are matched to the selection by string equality, so two equal option strings
        // would both show as selected.
        radioOptions.forEach { selectable ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .selectable(
                        selected = (selectable == selectedOption),
                        onClick = { onOptionChanged(selectable) },
                        role = Role.RadioButton
                    )
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The option's own string is used as its label, so the caller must pass display
                // text, not keys.
                Text(
                    text = selectable,
                    style = MaterialTheme.typography.body1
                )
                // The radio button gets only its checked state; clicks are handled by the whole
                // row's selectable modifier.
                HBRadioButton(
                    selectable == selectedOption
                )
            }
        }
    }
}

/**
 * Shows hour and minute pickers side by side. Each rebuilds a whole StepDuration from the changed
 * value plus the other, unchanged field, with minutes first.
 */
@Composable
private fun NumberPickers(
    duration: StepDuration,
    onDurationChanged: (StepDuration) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The resources are read once here and used by both pickers to build plural labels. The
        // count is passed both as the quantity and as the format argument.
        val resources = LocalContext.current.resources

        // Minutes never drop below 1
        HBNumberPicker(
            value = duration.hour,
            onValueChange = { onDurationChanged(StepDuration(if (duration.min > 0 ) duration.min else 1, it)) },
            maxValue = HOUR_UPPER_BOUND,
            minValue = HOUR_LOWER_BOUND,
            label = { hours -> resources.getQuantityString(R.plurals.hours_x, hours, hours) }
        )
        Spacer(modifier = Modifier.width(Spacing.LG))
        // A minute value of 0 is reported as 1. For example, with hour 2, picking 0 minutes gives
        // StepDuration(1, 2).
        HBNumberPicker(
            value = duration.min, onValueChange = {
                onDurationChanged(StepDuration( if (it > 0 ) it else 1, duration.hour))
            }, maxValue = MIN_UPPER_BOUND, minValue = MIN_LOWER_BOUND,
            label = { minutes -> resources.getQuantityString(R.plurals.mins_x, minutes, minutes) })
    }
}

@Composable
private fun EditStepTopBar() {
    // A transparent app bar with no elevation, holding a back arrow and a close icon. Both click
    // handlers are empty, so tapping either icon does nothing.
    TopAppBar(
        title = {}, navigationIcon = {
            SimpleIconButton(
                iconPainter = painterResource(R.drawable.ic_arrow_left),
                contentDescription = null,
                modifier = Modifier.padding(start = Spacing.XS),
                onClick = { }
            )
        }, actions = {
            SimpleIconButton(
                iconPainter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                onClick = { }
            )
        }, backgroundColor = Color.Transparent, elevation = 0.dp
    )
}

@Preview
@Composable
private fun Preview() {
    RestAndroidTheme {
        Surface(color = MaterialTheme.colors.background) {
            val duration = StepDuration(min = 30, hour = 3)
            val options = listOf(
                stringResource(R.string.camel_case_until_tap),
                stringResource(R.string.set_duration)
            )
            // The MutableState is destructured into its value and its setter, which is passed as
            // the option callback. The screen starts with the last option, "set duration",
            // selected.
            val (selectedOption, onOptionSelected) = remember { mutableStateOf(options.last()) }
            val (_duration, _onDurationChanged) = remember { mutableStateOf(duration) }

            ZalteLioDurationScreen(
                selectedOption = selectedOption,
                radioOptions = options,
                onOptionSelected = onOptionSelected,
                duration = if (selectedOption == options.last()) _duration else null,
                onDurationChanged = { _onDurationChanged(it) },
                onSelectionChanged = { Timber.d("Selection Changed to $it") }
            )
        }
    }
}
