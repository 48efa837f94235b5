/*
 * Renders the alarm editing form as one vertically scrolling card of rows: a header with two
 * images, the time, repeat days, a sunrise switch, sound with a volume seekbar, colour with a
 * brightness seekbar, and the duration. All displayed values come in as parameters, and the screen
 * keeps no editing state beyond its scroll position and remembered lambdas. User actions leave
 * through the single onEditAlarmEvent callback as EditAlarmEvent values, except seekbar drags,
 * which go through their own progress callbacks. The caller must feed updated alarm, progress and
 * duration values back in for the form to change. A Preview button overlays the bottom, and helper
 * builders assemble a sample EditAlarm from fake ContentItem data.
 */
package com.lornerel.rest.feature.remote.restore.composables

import com.lornerel.rest.composables.util.noRippleClickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.R
import com.lornerel.rest.composables.DayOfWeekSelector
import com.lornerel.rest.composables.DoubleMoon
import com.lornerel.rest.composables.HBSeekbarComposable
import com.lornerel.rest.composables.HbSwitch
import app.image.imageLoadingPainter
import app.bedtime.RoutineValueEditRow
import app.ui.button.OutlinedButton
import app.ui5.StringSource
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Navy
import com.lornerel.rest.ui.model.EditAlarm
import com.lornerel.rest.ui.model.ZalteLioContent
import com.lornerel.rest.ui.model.asZalteLioContent

@Composable
internal fun AlarmEditScreen(
    alarm: EditAlarm,
    product: HBProduct,
    hardwareVersion: String,
    onSoundChangeListener: (progress: Int) -> Unit,
    soundSeekbarProgress: Int,
    onColorChangeListener: (progress: Int) -> Unit,
    colorSeekbarProgress: Int,
    duration: String,
    durationInfo: String,
    isPreviewingAlarm: Boolean,
    onEditAlarmEvent: (event: EditAlarmEvent) -> Unit
) {
    // Any Text given no explicit colour, such as the row labels in startTextBlock, picks up white
    // from LocalContentColor.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        // The Box stacks the BottomButtons over the scrolling column, so the button stays fixed at
        // BottomCenter while the content scrolls beneath it.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
        ) {

            // verticalScroll lets the card grow taller than the screen, with the scroll position
            // kept by rememberScrollState across recompositions.
            Column(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .wrapContentWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // The card uses white at 10% alpha and zero elevation, so the background behind it
                // shows through faintly.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = Spacing.MD,
                            end = Spacing.MD,
                            top = Spacing.XS,
                            bottom = Spacing.XS
                        )
                        .wrapContentHeight(),
                    backgroundColor = Color.White.copy(alpha = 0.1f),
                    elevation = 0.dp
                ) {
                    Column {
                        // Colour and sound may both be null here, and the header passes null image
                        // URLs on to the painters in that case.
                        EditAlarmHeader(alarm.color, alarm.sound)
                        AlarmTime(alarm.time, onEditAlarmEvent)
                        RepeatOnDays(alarm.days, onEditAlarmEvent)
                        SunriseAlarmSwitch(alarm.sunriseEnabled, onEditAlarmEvent)
                        AlarmSound(
                            alarm.sound,
                            product,
                            hardwareVersion,
                            onSoundChangeListener,
                            soundSeekbarProgress,
                            onEditAlarmEvent
                        )
                        // Unlike AlarmSound, AlarmColor takes the progress before the listener.
                        // Both are passed by position, so the order must match its parameter list,
                        // and swapping an Int with a function type would not compile.
                        AlarmColor(
                            alarm.color,
                            product,
                            hardwareVersion,
                            colorSeekbarProgress,
                            onColorChangeListener,
                            onEditAlarmEvent
                        )
                        AlarmDuration(duration, durationInfo, onEditAlarmEvent)
                    }
                }
                // The 100dp of trailing space lets the last rows scroll up past the area the
                // overlaid bottom button covers.
                Spacer(modifier = Modifier.height(100.dp))
            }
            // The Preview button is left out while isPreviewingAlarm is true, so OnPreviewClick
            // can only be emitted when no preview is running.
            if (!isPreviewingAlarm) {
                BottomButtons(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    onEditAlarmEvent = onEditAlarmEvent
                )
            }
        }
    }
}

@Composable
internal fun EditAlarmHeader(
    color: ZalteLioContent? = null,
    sound: ZalteLioContent? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(Spacing.MD),
        verticalAlignment = Alignment.Top
    ) {

        // Each painter is built from the optional imageUrl. With no content selected,
        // imageLoadingPainter receives null.
        val colorPainter = imageLoadingPainter(color?.imageUrl)

        val soundPainter = imageLoadingPainter(sound?.imageUrl)

        // DoubleMoon shows both the colour and sound images together at the IconSize.L circle
        // width.
        DoubleMoon(
            colorPainter = colorPainter,
            soundPainter = soundPainter,
            circleWidth = IconSize.L
        )
        Spacer(Modifier.width(Spacing.MD))

        Column(
            verticalArrangement = Arrangement.Center
        ) {
            // The header title is a fixed string resource and does not depend on the alarm data.
            Text(
                text = stringResource(R.string.sunrise_alarm),
                modifier = Modifier.padding(vertical = Spacing.MD),
                textAlign = TextAlign.Center,
                style = TextStyles.Body
            )
        }
    }
}

@Composable
internal fun AlarmTime(
    time: String,
    onEditAlarmEvent: (event: EditAlarmEvent) -> Unit
) {
    // The whole row is clickable without a ripple. A tap only emits OnEditTimeClick, and the new
    // time string must come back through the alarm parameter.
    RoutineValueEditRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(Spacing.MD)
            .noRippleClickable {
                onEditAlarmEvent(EditAlarmEvent.OnEditTimeClick)
            },
        startTextBlock = { Text(stringResource(R.string.alarm_time)) }
    ) {
        // The time is shown exactly as supplied, for example "7:00 AM" from the test stub. Values
        // use white at 60% alpha to set them apart from the labels.
        Text(
            text = time,
            modifier = Modifier.padding(vertical = Spacing.S),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.Body
        )
    }
}

@Composable
internal fun RepeatOnDays(
    daysList: List<Boolean>,
    onEditAlarmEvent: (event: EditAlarmEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
    ) {
        Spacer(Modifier.height(Spacing.S))
        Text(
            text = stringResource(R.string.repeat),
            modifier = Modifier.padding(horizontal = Spacing.MD, vertical = Spacing.S),
            textAlign = TextAlign.Start,
            style = TextStyles.Body
        )

        Spacer(Modifier.height(Spacing.S))
        // remember keyed on onEditAlarmEvent keeps the same wrapper lambda across recompositions
        // while the callback instance is unchanged, so DayOfWeekSelector receives a stable
        // parameter. A new callback instance rebuilds the wrapper.
        val onDaysChangedListener =
            remember(onEditAlarmEvent) {
                { days: List<Boolean>
                    ->
                    onEditAlarmEvent(EditAlarmEvent.OnDaysUpdated(days))
                }
            }
        // The selector gets daysList as is, and any changed list it reports is wrapped in
        // OnDaysUpdated and sent upward.
        DayOfWeekSelector(daysList, onDaysChangedListener)
        Spacer(Modifier.height(Spacing.S))
    }
}

@Composable
internal fun SunriseAlarmSwitch(
    isEnabled: Boolean,
    onEditAlarmEvent: (event: EditAlarmEvent) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(Spacing.MD),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.sunrise),
            modifier = Modifier.padding(vertical = Spacing.S),
            textAlign = TextAlign.Center,
            style = TextStyles.Body
        )
        // The weighted spacer takes all the leftover width, which pushes the switch to the end of
        // the row.
        Spacer(Modifier.weight(1f))

        val onSunriseAlarmUpdatedListener =
            remember(onEditAlarmEvent) {
                { checked: Boolean
                    ->
                    onEditAlarmEvent(EditAlarmEvent.OnSunriseAlarmUpdated(checked))
                }
            }

        // The switch is controlled by isEnabled. Toggling only emits OnSunriseAlarmUpdated, so the
        // switch shows the new state once the caller passes the updated value back.
        HbSwitch(
            isEnabled,
            onSunriseAlarmUpdatedListener
        )
    }
}

@Composable
internal fun AlarmSound(
    sound: ZalteLioContent? = null,
    product: HBProduct,
    hardwareVersion: String,
    onSoundChangeListener: (progress: Int) -> Unit,
    soundSeekbarProgress: Int,
    onEditAlarmEvent: (event: EditAlarmEvent) -> Unit
) {
    RoutineValueEditRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(Spacing.MD)
            .noRippleClickable {
                onEditAlarmEvent(EditAlarmEvent.OnEditSoundClick)
            },
        startTextBlock = { Text(stringResource(R.string.title_sound)) }
    ) {
        // When no sound is selected, the title falls back to an empty string, so the row shows
        // just the label.
        Text(
            text = sound?.title.orEmpty(),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.Body
        )
    }
    // The seekbar runs in VOLUME mode with the caller's progress value. Movements go to
    // onSoundChangeListener rather than onEditAlarmEvent, and it is always enabled.
    HBSeekbarComposable(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        type = HBSeekBar.Mode.VOLUME,
        product = product,
        hardwareVersion = hardwareVersion,
        progress = soundSeekbarProgress,
        enabled = true,
        onProgressChanged = onSoundChangeListener
    )

    Spacer(Modifier.height(Spacing.S))
}

@Composable
internal fun AlarmColor(
    color: ZalteLioContent? = null,
    product: HBProduct,
    hardwareVersion: String,
    colorSeekbarProgress: Int,
    onColorChangeListener: (progress: Int) -> Unit,
    onEditAlarmEvent: (event: EditAlarmEvent) -> Unit
) {
    // This mirrors the sound row, but a tap emits OnEditColorClick and the value shown is the
    // colour title, or empty when it is null.
    RoutineValueEditRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(Spacing.MD)
            .noRippleClickable {
                onEditAlarmEvent(EditAlarmEvent.OnEditColorClick)
            },
        startTextBlock = { Text(stringResource(R.string.moon_light_color)) }
    ) {
        Text(
            text = color?.title.orEmpty(),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.Body
        )
    }
    // The colour row's seekbar uses BRIGHTNESS mode and reports through onColorChangeListener. It
    // receives the same product and hardwareVersion as the volume seekbar.
    HBSeekbarComposable(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        type = HBSeekBar.Mode.BRIGHTNESS,
        product = product,
        hardwareVersion = hardwareVersion,
        progress = colorSeekbarProgress,
        enabled = true,
        onProgressChanged = onColorChangeListener
    )

    Spacer(Modifier.height(Spacing.S))
}

@Composable
internal fun AlarmDuration(
    duration: String,
    durationInfo: String,
    onEditAlarmEvent: (event: EditAlarmEvent) -> Unit
) {
    RoutineValueEditRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(Spacing.MD)
            .noRippleClickable {
                onEditAlarmEvent(EditAlarmEvent.OnEditDurationClick)
            },
        startTextBlock = { Text(stringResource(R.string.duration)) }
    ) {
        // The duration arrives already formatted as a string, so this function does no time
        // arithmetic.
        Text(
            text = duration,
            modifier = Modifier.padding(vertical = Spacing.S),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.Body
        )
    }

    // The extra duration text is drawn under the row as a start-aligned footnote and is not
    // clickable.
    Text(
        text = durationInfo,
        modifier = Modifier.padding(horizontal = Spacing.MD, vertical = Spacing.S),
        color = Color.White.copy(alpha = 0.6f),
        textAlign = TextAlign.Start,
        style = TextStyles.Footnote
    )
    Spacer(Modifier.height(Spacing.MD))
}

@Composable
private fun BottomButtons(
    modifier: Modifier,
    onEditAlarmEvent: (event: EditAlarmEvent) -> Unit
) {
    // The Navy background sits under the button so scrolled content does not show through it. The
    // caller's modifier supplies the alignment, and background is chained after it.
    Column(
        modifier = modifier.background(Navy),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The remembered wrapper keeps the onClick lambda stable for as long as onEditAlarmEvent
        // stays the same instance.
        val onPreviewClickListener =
            remember(onEditAlarmEvent) {
                {
                    onEditAlarmEvent(EditAlarmEvent.OnPreviewClick)
                }
            }
        OutlinedButton(
            text = StringSource.resource(R.string.preview),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.MD, vertical = Spacing.MD),
            onClick = onPreviewClickListener
        )
    }
}

@Suppress("MagicNumber")
@Preview
@Composable
fun EditAlarmPreview() {
    RestAndroidTheme { }
}

@Suppress("MagicNumber")
internal fun getAlarmTestStub(): EditAlarm {
    // Seven day flags, with index 0 and index 6 false and indices 1 to 5 true. The list length
    // matches what DayOfWeekSelector is given.
    val daysList = listOf(false, true, true, true, true, true, false)
    // asZalteLioContent turns the ContentItem into the model type that EditAlarm uses for its
    // colour and sound.
    val color = createFakeContentItem(
        id = 206,
        imageUrl = "https://cdn.example/restore/color.jpg?format=auto&blend=C76CFF&blend-mode=normal",
        title = "Spring Sunrise",
        duration = 20
    ).asZalteLioContent()
    val sound = createFakeContentItem(
        id = 207,
        imageUrl = "https://cdn.example/restore/20256.jpg?w=1242&h=882&fit=crop&crop=entropy&format=auto&blend=fff&blend-alpha=10&blend-mode=exclusion",
        title = "Morning Bird",
        duration = 30
    ).asZalteLioContent()
    // The alarm's durationMinutes of 30 is set separately from the content items' own durations of
    // 20 and 30.
    val durationMinute = 30
    // The time is stored as display text rather than a clock value, and both the alarm and its
    // sunrise are enabled.
    return EditAlarm(
        id = 1L,
        color = color,
        sound = sound,
        days = daysList,
        time = "7:00 AM",
        sunriseEnabled = true,
        isEnabled = true,
        durationMinutes = durationMinute
    )
}

@Suppress("MagicNumber", "LongParameterList")
private fun createFakeContentItem(
    id: Long,
    imageUrl: String,
    title: String,
    duration: Int? = 0
) = ContentItem(
    id = id,
    title = title,
    imageUrl = imageUrl,
    displayOrder = 0,
    description = "desc",
    duration = duration,
    _tier = "free",
    _extent = "rotatingSeries",
    _contentType = "sound"
)
