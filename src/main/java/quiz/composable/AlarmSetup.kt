/*
 * Builds the alarm setup screen of a quiz flow, where the user picks a wake-up time and the days
 * of the week, then saves the schedule. AlarmSetup is stateless: it draws the current time and day
 * flags it is given and passes every tap or change back through its callbacks, so the caller must
 * feed updated values back in for any change to show. AlarmTime, DaysOfWeek and the header sit in
 * a scrolling area. The explanatory text and SaveScheduleButton stay pinned below that area.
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
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.ui5.applyEnabledAlpha
import app.theme.TextStyles
import app.picker.DayOfWeekSelector
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import com.lornerel.rest.R

/**
 * Header segment for alarm setup screen
 */
@Composable
private fun AlarmHeader() {
    QuizStepHeader(
        icon = R.drawable.ic_sun_outline,
        title = stringResource(R.string.set_wake_up_schedule),
        subtitle = stringResource(R.string.experts_same_schedule)
    )
}

/**
 * Main alarm setup UI
 */
@Composable
fun AlarmSetup(
    modifier: Modifier = Modifier,
    currentSelectedTime: LocalTime,
    days: List<Boolean>,
    onTimeClick: () -> Unit = {},
    onDaySelectionChanged: (List<Boolean>) -> Unit = {},
    onSaveClick: () -> Unit = {}
) {
    // White becomes the default content color for descendants that read LocalContentColor; texts
    // given an explicit color, such as the secondary text, keep their own.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        // QuizTopBar comes after the Column inside this Box, so it is drawn on top of the Column
        // at the Box's top-start corner.
        Box {
            // The caller's modifier applies only to this outer column. The inner column gets
            // weight(1f), so it takes whatever height the footer text, button and inset spacer
            // leave, and only that upper part scrolls.
            Column(modifier = modifier.fillMaxSize()) {
                // Scrollable part: top bar, header, time and day selection
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty TopAppBar placed in the scrolling content takes up a top-bar-sized
                    // slot, so the header begins below that height rather than at the very top,
                    // beneath the overlaid QuizTopBar.
                    TopAppBar(modifier = Modifier.applyEnabledAlpha(enabled = false)) {}
                    AlarmHeader()
                    Spacer(modifier = Modifier.height(24.dp))
                    AlarmTime(currentSelectedTime, onTimeClick)
                    Spacer(modifier = Modifier.height(16.dp))
                    DaysOfWeek(days, onDaySelectionChanged)
                    // heightIn keeps at least a 16dp gap between the day selector and the pinned
                    // footer text, and lets the gap grow larger.
                    Spacer(modifier = Modifier.heightIn(min = 16.dp))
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
                SaveScheduleButton { onSaveClick() }
                // This spacer is as tall as the navigation bar inset, so the save button sits
                // above the system navigation bar instead of behind it.
                Spacer(modifier = Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
            }
            QuizTopBar()
        }
    }
}

/**
 * Time selection segment
 */
@Composable
private fun AlarmTime(
    selectedTime: LocalTime,
    onTimeClick: () -> Unit
) {
    // The formatter is remembered, so it is created once per composition instead of on every
    // recomposition. The SHORT style follows the default locale, so 07:30 shows as "7:30 AM" in US
    // English and "07:30" in German.
    val formatter = remember {
        DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    }

    // The label is uppercased with the current locale list, because case rules differ by language.
    Text(
        text = stringResource(R.string.select_time).toUpperCase(LocaleList.current),
        style = TextStyles.headingStyle,
        color = colorResource(R.color.secondary_text),
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
    )

    Box(
        modifier = Modifier
            .padding(24.dp)
            .background(colorResource(R.color.translucent_white_opacity_10), RoundedCornerShape(8.dp))
    ) {
        // clickable comes after padding, so only the text's inner area responds to taps; the
        // 24dp/8dp padding does not. A tap only calls onTimeClick, and any time picker is left to
        // the caller.
        Text(
            text = selectedTime.format(formatter),
            style = TextStyles.titleStyle,
            color = Color.White,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .clickable { onTimeClick() }
        )
    }
}

/**
 * Day selection segment
 */
@Composable
private fun DaysOfWeek(
    selectedDays: List<Boolean>,
    onDaySelectionChanged: (List<Boolean>) -> Unit = {}
) {
    Text(
        text = stringResource(R.string.sunrise_light_turn_on),
        style = TextStyles.subtitleStyle,
        textAlign = TextAlign.Center,
        color = colorResource(R.color.secondary_text),
        modifier = Modifier.padding(horizontal = 24.dp)
    )

    Spacer(modifier = Modifier.height(24.dp))

    Text(
        text = stringResource(R.string.select_days).toUpperCase(LocaleList.current),
        style = TextStyles.headingStyle,
        color = colorResource(R.color.secondary_text),
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)
    )

    // The full-width Box centers the selector horizontally, whatever width the selector has.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The day flags pass straight through and each change is forwarded unchanged. Nothing here
        // stores the new list, so the selection only updates when the caller passes the new list
        // back in as selectedDays.
        DayOfWeekSelector(
            days = selectedDays,
            onChange = { onDaySelectionChanged(it) }
        )
    }
}

/**
 * Save button segment
 */
@Composable
private fun SaveScheduleButton(onSaveClick: () -> Unit) {
    Box(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // The button fills the width left inside the Box's 16dp padding and calls onSaveClick
        // directly.
        ActionButton(
            label = stringResource(R.string.save_schedule),
            modifier = Modifier.fillMaxWidth(),
            onClick = onSaveClick
        )
    }
}
