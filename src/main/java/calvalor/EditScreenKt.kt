/*
 * Renders a routine-step edit form in Jetpack Compose from an EditedFieldState and reports every
 * user action through the lambdas of EditRoutineScreenEvents, keeping no form state of its own.
 * EditScreen stacks a scrolling translucent card holding the form above an optional preview button
 * and a mini player row. EditFormFields picks which sections to show from nullable or boolean
 * fields of the state, and passes each section only plain values and callbacks. Edits leave
 * through those callbacks, and the form shows them only after the caller supplies a new state and
 * the screen recomposes. StepNameField is the one place that filters input, dropping any edit past
 * its length limit before it is forwarded.
 */
package calvalor

import app.theme.heading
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.bedtime.RoutineValueEditRow
import app.composables.button.HBOutlinedButton
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.composables.util.noRippleClickable
import controls.HbSwitch
import controls.SeekBarControl
import schedule.edit.EditedFieldState
import ixbelor.IxbeLorCallbacks
import images.ImagePair
import miniplayer.MiniPlayerState
import miniplayer.miniPlayerRow
import app.picker.DayOfWeekSelector
import app.theme.Dimensions
import app.theme.TextStyles
import app.theme.Theme
import app.theme.colorOutline
import tooltip.InfoInlineNotification
import tooltip2.InlineNotificationState

/**
 * Top-level edit screen. hideBottomButtons removes the preview button. notificationState reaches
 * only the color section, and only while the light is enabled. miniPlayerState defaults to a
 * hidden player. ixbeLorCallbacks may be null, in which case tapping the player surface does
 * nothing. The function holds no state besides the scroll position, so every value shown comes
 * from the arguments.
 */
@Composable
fun EditScreen(
    editFieldState: EditedFieldState,
    events: EditRoutineScreenEvents,
    hideBottomButtons: Boolean,
    notificationState: InlineNotificationState? = null,
    miniPlayerState: MiniPlayerState = MiniPlayerState(isHidden = true),
    ixbeLorCallbacks: IxbeLorCallbacks? = null,
) {
    // Makes white the default content color, so text and icons below that set no color draw white;
    // the secondary texts set their own 60% alpha white instead.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives the scrolling column only the height left over after the bottom
            // button and mini player are measured. That keeps those two pinned at the bottom and
            // gives verticalScroll a bounded height to scroll within.
            Column(
                Modifier
                    .weight(1f)
                    .wrapContentWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // Form card drawn in 10% alpha white with zero elevation, inset 16 dp horizontally
                // and 4 dp vertically.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    backgroundColor = Color.White.copy(alpha = 0.1f),
                    elevation = 0.dp
                ) {
                    EditFormFields(
                        editFieldState,
                        events,
                        notificationState,
                    )
                }
                // Adds 100 dp of empty space after the card so the last form section can scroll up
                // away from the bottom edge.
                Spacer(Modifier.height(100.dp))
            }
            // The preview button is composed only when hideBottomButtons is false, and it fires
            // events.onPreviewClick.
            if (!hideBottomButtons) {
                Row(horizontalArrangement = Arrangement.Center) {
                    BottomButtons(events.onPreviewClick)
                }
            }

            // The mini player's play/pause control calls events.onStopPreview, and its stop click
            // is given an empty lambda. A surface tap calls show() only when ixbeLorCallbacks is
            // non-null, because of the ?. operator.
            Theme {
                miniPlayerRow(
                    state = miniPlayerState,
                    onPlayerSurfaceClick = { ixbeLorCallbacks?.show() },
                    onPlayPauseClick = events.onStopPreview,
                    onStopClick = {}
                )
            }
        }
    }
}

/**
 * Builds the sections in a fixed order: header, time, repeat days, sound, light switch, color,
 * duration. Sound, the light switch and the header always appear. The others depend on the state,
 * so a null time or daysOfWeek, a false lightEnabled or a false showDuration simply omits that
 * section.
 */
@Composable
private fun EditFormFields(
    state: EditedFieldState,
    events: EditRoutineScreenEvents,
    notificationState: InlineNotificationState?
) {
    Column(Modifier.wrapContentSize()) {
        Header(
            startImage = state.colorPainterSource,
            endImage = state.soundPainterSource,
            title = state.editFormHeaderTitle,
            editable = state.editableTitle,
            onTitleUpdated = events.onTitleUpdated
        )
        // The time row appears only when state.time is non-null, and its text is resolved with
        // buildString before it is passed in.
        if (state.time != null) {
            TimeBlock(time = buildString(state.time), onTimeClick = events.onTimeClick)
        }
        if (state.daysOfWeek != null) {
            RepeatOnDays(
                days = state.daysOfWeek,
                onDaysSelectedChanged = events.onDaysSelectedChanged,
            )
        }
        Sound(
            label = state.soundTitle,
            onVolumeChange = events.onSoundVolumeChange,
            volume = state.volumeSliderProgress,
            onSoundClick = events.onSoundClick
        )
        LightOnSwitch(
            checked = state.lightEnabled,
            onChanged = events.onLightSwitchUpdated,
            title = state.lightSwitchTitle
        )
        // The color section follows lightEnabled. Turning the switch off via onLightSwitchUpdated
        // removes the brightness slider and any notification once the caller sends back a state
        // with lightEnabled false.
        if (state.lightEnabled) {
            ColorSection(
                label = state.colorTitle,
                brightness = state.brightnessSliderProgress,
                notification = notificationState,
                onBrightnessChange = events.onColorBrightnessChange,
                onColorHeaderClicked = events.onColorHeaderClicked
            )
        }
        if (state.showDuration) {
            DurationBlock(
                title = state.durationBlockTitle,
                value = state.duration,
                info = state.durationInfo,
                onDurationTextClick = events.onDurationTextClick
            )
        }
    }
}

/**
 * A single full-width outlined button labelled from R.string.preview, padded 16 dp on every side
 * over a colorOutline background.
 */
@Composable
private fun BottomButtons(onClick: () -> Unit) {
    Column(
            Modifier
                .background(colorOutline),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally) {
        HBOutlinedButton(
            stringResource(id = R.string.preview),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            onClick = onClick
        )
    }
}

/**
 * Color section: a divider, then a row that opens the color choice through onColorHeaderClicked
 * without a ripple and shows the fixed color label beside the current color name at 60% alpha. A
 * brightness slider follows, then the optional inline notification, then an 8 dp gap.
 */
@Composable
private fun ColorSection(
    label: StringSource,
    brightness: Int,
    notification: InlineNotificationState?,
    onBrightnessChange: (Int) -> Unit,
    onColorHeaderClicked: () -> Unit
) {
    Divider()
    RoutineValueEditRow(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .noRippleClickable(onClick = onColorHeaderClicked),
            {
                Text(
                    stringResource(id = R.string.color),
                    Modifier.padding(vertical = 8.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyles.body
                )
            }
    ) {
        Text(
            buildString(label),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.body
        )
    }

    // Uses HBSeekBar brightness mode. The slider shows the passed brightness value and forwards
    // changes to onBrightnessChange.
    SeekBarControl(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        mode = HBSeekBar.Mode.BRIGHTNESS,
        progress = brightness,
        progressBarEnabled = true,
        onProgressChanged = onBrightnessChange
    )

    // The notification and the 8 dp spacer before it are composed only for a non-null state, and
    // the notification is wrapped in Theme with colorOutline as its icon tint.
    if (notification != null) {
        Spacer(Modifier.height(8.dp))

        Theme {
            InfoInlineNotification(
                notificationState = notification,
                modifier = Modifier.padding(horizontal = 16.dp),
                infoTextIconTint = colorOutline,
            )
        }
    }

    Spacer(Modifier.height(8.dp))
}

/**
 * Header row: the start and end images drawn as an ImagePair at Dimensions.headerImageSize, a 16
 * dp gap, then the title. Both images default to null.
 */
@Composable
private fun Header(
    startImage: ImageSource2? = null,
    endImage: ImageSource2? = null,
    title: StringSource,
    editable: Boolean,
    onTitleUpdated: (String) -> Unit,
) {
    Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)) {
        ImagePair(startImage, endImage, size = Dimensions.headerImageSize)
        Spacer(Modifier.width(16.dp))
        Column(verticalArrangement = Arrangement.Center) {
            // The same resolved title feeds either the editable field or plain text. Typed changes
            // go to onTitleUpdated, and the field shows them only after the state's
            // editFormHeaderTitle changes.
            if (editable) {
                StepNameField(
                    stepName = buildString(title),
                    onStepNameChange = onTitleUpdated
                )
            } else {
                Text(
                    buildString(title),
                    Modifier.padding(vertical = 16.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyles.body
                )
            }
        }
    }
}

/**
 * Repeat section. The Boolean list goes unchanged to DayOfWeekSelector, which is centered in a
 * full-width Box, and the selector reports its new list through onDaysSelectedChanged.
 */
@Composable
private fun RepeatOnDays(
    days: List<Boolean>,
    onDaysSelectedChanged: (List<Boolean>) -> Unit
) {
    Divider()
    Column(
            Modifier
                .wrapContentHeight()
                .fillMaxWidth()) {
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(id = R.string.repeat),
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            textAlign = TextAlign.Start,
            style = TextStyles.body
        )
        Spacer(Modifier.height(8.dp))
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            DayOfWeekSelector(
                checkedDaysOfWeek = days,
                onDaysSelectedChanged = onDaysSelectedChanged
            )
        }
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Sound section, laid out like the color section: a clickable row with the fixed sound label and
 * the current sound name, then a slider in HBSeekBar volume mode that forwards changes to
 * onVolumeChange. It has no notification.
 */
@Composable
private fun Sound(label: StringSource, onVolumeChange: (Int) -> Unit, volume: Int, onSoundClick: () -> Unit) {
    Divider()
    RoutineValueEditRow(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .noRippleClickable(onClick = onSoundClick),
            {
                Text(
                    stringResource(id = R.string.sound),
                    Modifier.padding(vertical = 8.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyles.body
                )
            }
    ) {
        Text(
            buildString(label),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.body
        )
    }
    SeekBarControl(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        mode = HBSeekBar.Mode.VOLUME,
        progress = volume,
        progressBarEnabled = true,
        onProgressChanged = onVolumeChange
    )

    Spacer(Modifier.height(8.dp))
}

/**
 * Light toggle row: the title on the left and an HbSwitch on the right, which reports its new
 * value through onChanged.
 */
@Composable
private fun LightOnSwitch(checked: Boolean, onChanged: (Boolean) -> Unit, title: StringSource) {
    Divider()
    Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            buildString(title),
            Modifier.padding(vertical = 8.dp),
            textAlign = TextAlign.Center,
            style = TextStyles.body
        )
        // The weighted spacer takes all width not used by the title and the switch, so the switch
        // sits at the right edge whatever the title length.
        Spacer(Modifier.weight(1f))
        HbSwitch(checked = checked, onCheckedChange = onChanged)
    }
}

/**
 * Duration section: a clickable row showing the title and the current value at 60% alpha, an
 * optional info line, then 16 dp of trailing space.
 */
@Composable
private fun DurationBlock(
    title: StringSource,
    value: StringSource,
    info: StringSource?,
    onDurationTextClick: () -> Unit
) {
    Divider()
    RoutineValueEditRow(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .noRippleClickable(onClick = onDurationTextClick),
            {
                Text(
                    buildString(title),
                    Modifier.padding(vertical = 8.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyles.body
                )
            }
    ) {
        Text(
            buildString(value),
            Modifier.padding(vertical = 8.dp),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.body
        )
    }
    // The info line appears only when info is non-null, start-aligned in the smaller bodySmall
    // style.
    if (info != null) {
        Text(
            buildString(info),
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Start,
            style = TextStyles.bodySmall
        )
    }
    Spacer(Modifier.height(16.dp))
}

/**
 * Controlled single-line title field. It shows exactly the stepName it is given, so nothing typed
 * appears until the caller passes the updated name back.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun StepNameField(
    stepName: String,
    maxLength: Int = 16,
    onStepNameChange: (String) -> Unit,
) {
    // Used only by the Done action to hide the keyboard. The controller can be null, in which case
    // Done does nothing.
    val keyboardController = LocalSoftwareKeyboardController.current

    TextField(
        value = stepName,
        onValueChange = { updatedValue ->
            if (updatedValue.length <= maxLength) {
                // Forwards an edit only if the whole new text fits in maxLength, and never trims
                // it. With the default of 16, typing a 17th character is ignored, and pasting 20
                // characters into an empty field leaves it empty, because the field keeps showing
                // stepName.
                onStepNameChange(updatedValue)
            }
        },
        textStyle = TextStyles.heading.copy(textAlign = TextAlign.Start),
        placeholder = { Text(stringResource(id = R.string.step_name)) },
        trailingIcon = {
            // Clears the name; disabled while the name is blank
            IconButton(
                onClick = { onStepNameChange("") },
                modifier = Modifier.size(Dimensions.iconButtonSize),
                enabled = stepName.isNotBlank()
            ) {
                // The close icon has a null content description, so it gives accessibility
                // services no label.
                Icon(Icons.Default.Close, null)
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
        maxLines = 1,
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}

/**
 * Time row. It takes an already-resolved String and opens the time choice through onTimeClick when
 * the row is tapped, with no ripple.
 */
@Composable
private fun TimeBlock(time: String, onTimeClick: () -> Unit) {
    Divider()
    RoutineValueEditRow(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .noRippleClickable(onClick = onTimeClick),
            {
                Text(
                    stringResource(id = R.string.time),
                    Modifier.padding(vertical = 8.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyles.body
                )
            }
    ) {
        Text(
            time,
            Modifier.padding(vertical = 8.dp),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.body
        )
    }
}
