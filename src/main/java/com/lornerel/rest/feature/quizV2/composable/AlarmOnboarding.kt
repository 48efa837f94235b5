/*
 * Builds the onboarding screen that shows how to turn off an alarm, with an optional summary row
 * for the onboarding alarm and a continue button at the bottom. RestoreAlarmOnboarding lays out
 * the screen: the illustrated header from Top, the instruction text, AlarmRow when an alarm is
 * given, and then an ActionButton that only forwards clicks to onContinueClick. AlarmRow reads the
 * alarm's time pair, colour and sound URLs and days value, and formats them for display. Nothing
 * here holds state beyond a remembered time formatter.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.systemBarsPadding
import com.lornerel.lib.util.Days
import com.lornerel.rest.R
import com.lornerel.rest.composables.DoubleMoon
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.composables.imageLoadingPainter
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.util.getReadableSchedule
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Renders the screen with sample data so it can be checked in the IDE preview; the trailing empty
 * lambda makes the continue button do nothing.
 */
@Preview
@Composable
private fun RestoreAlarmOnboardingPreview() = RestAndroidTheme {
    RestoreAlarmOnboarding(
        alarm = OnboardingAlarm(
            id = "123",
            hours = 7,
            minutes = 30,
            time = 7 to 30,
            soundUrl = TEST_URL,
            colorUrl = TEST_URL,
            days = WEEKLY_DAYS_INT,
            isOnboardingAlarm = true,
        ),
    ) {}
}

private const val TEST_URL = "https://picsum.photos/200"
/**
 * Passed as the alarm's days value, which AlarmRow hands to Days as its mask.
 */
private const val WEEKLY_DAYS_INT = 31

/**
 * A null alarm only drops the alarm row; the header, instructions and continue button are still
 * shown.
 */
@Composable
fun RestoreAlarmOnboarding(
    alarm: OnboardingAlarm?,
    onContinueClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The handler is created disabled, so it does not intercept back presses.
        BackHandler(false) {}

        // weight(1f) gives this column all the height the ActionButton leaves over, which keeps
        // the button pinned at the bottom; SpaceEvenly then spreads any spare height among the
        // children.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.Start,
        ) {
            Top()
            Spacer(modifier = Modifier.heightIn(min = 24.dp, max = 56.dp))
            Text(
                text = buildAnnotatedString {
                    // The first sentence is set at weight W600, and the snooze hint follows at the
                    // normal weight of TextStyles.Body.
                    withStyle(SpanStyle(fontWeight = FontWeight.W600)) {
                        append(stringResource(id = R.string.to_turn_off_your_alarm))
                    }
                    // The leading space keeps the two sentences apart, because the first append
                    // adds none.
                    append(" ${stringResource(id = R.string.or_tap_once_to_snooze)}")
                },
                modifier = Modifier.padding(horizontal = Spacing.MD),
                textAlign = TextAlign.Center,
                style = TextStyles.Body,
            )

            Spacer(modifier = Modifier.heightIn(min = 24.dp, max = 48.dp))

            alarm?.let { AlarmRow(it) }

            Spacer(modifier = Modifier.heightIn(min = 24.dp, max = 84.dp))
        }

        ActionButton(
            label = stringResource(id = R.string.cta_continue),
            onClick = onContinueClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.MD),
        )
    }
}

@Composable
private fun Top() {
    // Measuring at IntrinsicSize.Max makes the box as tall as its tallest child, the content
    // column, so the fillMaxSize gradient behind it matches that height instead of expanding to
    // all available space.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier.height(IntrinsicSize.Max),
    ) {
        // The gradient stops 57dp above the bottom, from transparent at the top down to the
        // astronaut colour.
        Box(
            modifier = Modifier
                .padding(bottom = 57.dp)
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            colorResource(R.color.astronaut),
                        ),
                    ),
                ),
        )
        // Uses the same 57dp bottom padding as the gradient, so the line is drawn along the
        // gradient's lower edge.
        Image(
            painter = painterResource(id = R.drawable.ic_line_44),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 57.dp),
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter),
        ) {
            Spacer(Modifier.heightIn(min = 40.dp, max = 108.dp))
            Text(
                text = stringResource(id = R.string.heres_how_to_turn_off),
                modifier = Modifier
                    .padding(horizontal = Spacing.MD),
                style = TextStyles.Title2.plus(TextStyle(textAlign = TextAlign.Center)),
            )
            Spacer(modifier = Modifier.heightIn(min = 16.dp, max = 24.dp))
            // defaultMinSize keeps the hand image at least 140 by 172 dp, even if wrapContentSize
            // would measure it smaller.
            Image(
                painter = painterResource(id = R.drawable.restore_hand),
                contentDescription = "restore device",
                modifier = Modifier.wrapContentSize().defaultMinSize(minWidth = 140.dp, minHeight = 172.dp),
                alignment = Alignment.Center,
            )
        }
    }
}

/**
 * The moon graphic sits on the left; the column on the right fills the row's intrinsic height so
 * SpaceBetween can push the title row to the top and the schedule to the bottom.
 */
@Composable
private fun AlarmRow(alarm: OnboardingAlarm) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // remember keeps one formatter across recompositions. The SHORT style follows the device
        // locale, so 7 and 30 appear as "7:30 AM" in a US locale and "07:30" in a German one.
        val formatter = remember { DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT) }
        DoubleMoon(
            colorPainter = imageLoadingPainter(imagePath = alarm.colorUrl),
            iconPainter = imageLoadingPainter(imagePath = alarm.soundUrl),
            modifier = Modifier.padding(horizontal = Spacing.MD),
        )
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The displayed time comes only from the time pair; the hours and minutes fields
                // are not read here.
                val (hours, minutes) = alarm.time
                Text(
                    text = stringResource(R.string.sunrise_alarm),
                    style = TextStyles.Headline,
                    modifier = Modifier
                        .padding(top = 10.dp)
                )
                // fillMaxWidth with TextAlign.End pushes the time to the right edge of the row.
                // LocalTime.of throws a DateTimeException if hours is outside 0–23 or minutes is
                // outside 0–59.
                Text(
                    modifier = Modifier
                        .padding(top = 10.dp, end = Spacing.MD)
                        .fillMaxWidth(),
                    text = LocalTime.of(hours, minutes).format(formatter),
                    style = TextStyles.Body,
                    textAlign = TextAlign.End,
                )
            }
            // The days value is wrapped as a Days mask and turned into readable text using the
            // current context, so the wording follows the app's resources.
            Text(
                text = Days(mask = alarm.days)
                    .getReadableSchedule(localContext = LocalContext.current),
                style = TextStyles.Caption1,
                modifier = Modifier
                    .padding(bottom = 10.dp),
            )
        }
    }
}
