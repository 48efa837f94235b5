/*
 * Shows a quiz step where the user picks a wake-up time and the days it applies to, then saves.
 * WakeScheduleScreen holds no state: it displays the time and day flags it is given and reports
 * taps through onTimeClick, onDaysChange and onSave, so the caller must pass back updated values
 * for anything on screen to change. Private helpers build the header, the time chip, the day
 * selector and the save button. The header, time and days scroll, while the note and the save
 * button stay pinned below them, and QuizTopBar is drawn over everything.
 */
package quiz.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.modifier.withSystemBarInsets
import app.picker.DayOfWeekSelector
import app.theme.TextStyles
import com.lornerel.rest.R
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@Composable
fun WakeScheduleScreen(
    modifier: Modifier = Modifier,
    currentSelectedTime: LocalTime,
    days: List<Boolean>,
    onTimeClick: () -> Unit = {},
    onDaysChange: (List<Boolean>) -> Unit = {},
    onSave: () -> Unit = {},
) {
    // Descendants that read LocalContentColor get white by default, as the time text does; texts
    // given an explicit color ignore this.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        // Because QuizTopBar is the Box's last child, it is drawn on top of the column and takes
        // no space in it.
        Box {
            Column(modifier = modifier.fillMaxSize()) {
                // Scrollable quiz content; the note and the save button stay pinned below it
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // This empty bar only takes up room at the top of the scrolling content, so
                    // the header begins below the area that QuizTopBar covers.
                    TopAppBar(modifier = Modifier.withSystemBarInsets(bottom = false)) {}
                    AlarmHeader()
                    Spacer(Modifier.height(24.dp))

                    AlarmTime(currentSelectedTime, onTimeClick)
                    Spacer(Modifier.height(16.dp))

                    DaysOfWeek(days, onDaysChange)
                    // With no content, this spacer measures its 16dp minimum, which leaves a gap
                    // before the pinned note.
                    Spacer(Modifier.heightIn(min = 16.dp))
                }

                Text(
                    text = stringResource(R.string.can_change_schedule),
                    style = TextStyles.subtitleStyle,
                    color = colorResource(R.color.secondary_text),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 8.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                )
                SaveScheduleButton { onSave() }
                // The spacer is as tall as the navigation bar inset, which keeps the button above
                // the system navigation bar.
                Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
            }

            QuizTopBar()
        }
    }
}


@Composable
private fun AlarmHeader() {
    QuizStepHeader(
        icon = R.drawable.ic_sun_outline,
        title = stringResource(R.string.set_wake_up_schedule),
        subtitle = stringResource(R.string.experts_same_schedule)
    )
}

@Composable
private fun AlarmTime(time: LocalTime, onTimeClick: () -> Unit) {
    // The formatter is created once and reused across recompositions. SHORT localized style turns
    // 07:30 into "7:30 AM" under a US English locale, or "07:30" under many others.
    val formatter = remember { DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT) }

    Text(
        text = stringResource(R.string.select_time).uppercase(),
        color = colorResource(R.color.secondary_text),
        style = TextStyles.bodyMediumStyle,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
    )

    // Padding comes before background, so the tinted rounded rectangle is inset 24dp from the
    // Box's outer edge.
    Box(
        modifier = Modifier
            .padding(24.dp)
            .background(colorResource(R.color.translucent_white_opacity_10), RoundedCornerShape(8.dp))
    ) {
        // Clickable follows the padding in the chain, so only the text's inner area reacts to
        // taps. Tapping only calls onTimeClick; the shown time changes when the caller passes a
        // new value.
        Text(
            text = time.format(formatter),
            style = TextStyles.displaySmallStyle,
            color = LocalContentColor.current,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .clickable { onTimeClick() }
        )
    }
}

@Composable
private fun DaysOfWeek(days: List<Boolean>, onChange: (List<Boolean>) -> Unit = {}) {
    Text(
        text = stringResource(R.string.sunrise_light_turn_on),
        color = colorResource(R.color.secondary_text),
        style = TextStyles.subtitleStyle,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 24.dp)
    )
    Spacer(Modifier.height(24.dp))

    Text(
        text = stringResource(R.string.select_days),
        color = colorResource(R.color.secondary_text),
        style = TextStyles.bodyMediumStyle,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
    )
    // The full-width Box centers the selector horizontally, whatever its own width.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        DayOfWeekSelector(days = days, onChange = onChange)
    }
}

@Composable
private fun SaveScheduleButton(onClick: () -> Unit) {
    // The Box gives the full-width button a 16dp margin on every side.
    Box(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        ActionButton(
            label = stringResource(R.string.save_schedule),
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
