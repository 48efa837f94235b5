/*
 * Builds a full-screen onboarding page that shows a header illustration and title, a two-part
 * instruction sentence, an optional summary of an alarm, and a continue button.
 * RestoreIotAlarmOnboarding arranges these pieces: Top draws the gradient header, and AlarmRow
 * renders the OnboardingAlarm when one is passed. The back press is swallowed, so the button's
 * onContinueClick is the only way forward that this screen offers.
 */
package quiz.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.common.WeekDaysBits
import app.composables.button.ActionButton
import app.core.repeatLabel
import app.theme.Colors
import app.theme.TextStyles
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildString
import composables.badge.DoubleMoonFromPair
import com.lornerel.rest.R
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The row's IntrinsicSize.Max height lets the inner Column's fillMaxHeight match the tallest
 * child, so SpaceBetween pins the label and time to the top and the repeat text to the bottom.
 */
@Composable
private fun AlarmRow(
    alarm: OnboardingAlarm
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
    ) {
        // remember keeps one formatter across recompositions; the SHORT localized style depends on
        // locale, so the same time may read "7:05 AM" in one locale and "07:05" in another.
        val timeFormatter = remember {
            DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        }
        DoubleMoonFromPair(
            ImageSource2.fromUrl(alarm.colorUrl),
            ImageSource2.fromUrl(alarm.soundUrl),
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        Column(
            modifier = Modifier
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Row(
                modifier = Modifier,
            ) {
                Text(
                    text = stringResource(R.string.sunrise_alarm),
                    style = TextStyles.buttonStyle,
                    modifier = Modifier.padding(top = 8.dp)
                )

                // alarm.time is read as hour then minute, e.g. (7, 5) gives 07:05 before
                // formatting; LocalTime.of throws if the hour is outside 0..23 or the minute
                // outside 0..59.
                val format = LocalTime.of(alarm.time.first, alarm.time.second).format(timeFormatter)

                // fillMaxWidth with TextAlign.End takes the width left in the row and pushes the
                // time against the 16dp right padding.
                Text(
                    text = format,
                    style = TextStyles.bodyLargeStyle,
                    textAlign = TextAlign.End,
                    modifier = Modifier
                        .padding(top = 8.dp, end = 16.dp)
                        .fillMaxWidth(),
                )
            }
            // alarm.days is turned into week-day bits before repeatLabel renders it with the
            // current context.
            Text(
                text = WeekDaysBits.fromInt(alarm.days).repeatLabel(LocalContext.current),
                modifier = Modifier.padding(bottom = 8.dp),
                style = TextStyles.subtitleStyle
            )
        }
    }
}


/**
 * With the defaults, no alarm row is shown, the button uses the cta_continue string, and clicking
 * it does nothing.
 */
@Composable
internal fun RestoreIotAlarmOnboarding(
    alarm: OnboardingAlarm? = null,
    ctaText: StringSource = StringSource.fromResource(R.string.cta_continue),
    onContinueClick: () -> Unit = ::NoOpClickAction,
) {
    // navigationBarsPadding keeps the bottom button clear of the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
    ) {
        // Back presses are swallowed on this screen.
        BackHandler(onBack = ::NoOpClickAction)
        // weight(1f) gives this column all height left after the button is measured, so the button
        // stays at the bottom and SpaceEvenly spreads the remaining space between the children.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.SpaceEvenly,
        )
        {

            Top()

            Spacer(modifier = Modifier.size(24.dp, 56.dp))

            Text(
                buildAnnotatedString {
                    // Only the first sentence is semibold; the plain space and the second sentence
                    // follow in the base body style.
                    withStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.SemiBold
                        )
                    ) {
                        append(stringResource(R.string.to_turn_off_your_alarm))
                    }
                    append(" ")
                    append(stringResource(R.string.or_tap_once_to_snooze))
                },
                modifier = Modifier.padding(horizontal = 16.dp),
                style = TextStyles.bodyLargeStyle,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.size(24.dp, 48.dp))

            // A null alarm drops only the row; the spacers above and below it still take their
            // height.
            if (alarm != null)
                AlarmRow(alarm)

            Spacer(modifier = Modifier.size(24.dp, 84.dp))
        }
        ActionButton(
            ctaText.buildString(),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            onClick = onContinueClick
        )
    }
}

@Composable
private fun Top() {
    // IntrinsicSize.Max sizes this Box to its tallest child, which is the title and image column,
    // so the gradient box's fillMaxSize follows that content height.
    Box(
        modifier = Modifier.height(IntrinsicSize.Max)
    ) {

        // Despite the name, these colors feed a vertical gradient, running top to bottom from the
        // first color to the second.
        val horizontalGradient = listOf(
            Colors.colorOutline,
            Color(0xFF3E4D71)
        )

        // The 57dp bottom padding ends the gradient above the Box's lower edge, so the bottom of
        // the illustration extends past it onto the plain background.
        Box(
            modifier = Modifier
                .padding(bottom = 57.dp)
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = horizontalGradient,
                    )
                )
        )
        // This uses the same 57dp bottom offset as the gradient, so the line image sits on the
        // gradient's lower edge.
        Image(
            painterResource(R.drawable.ic_line_44),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 57.dp)
        )

        // Declared after the background and line, this column draws on top of them: a 32dp gap,
        // the title, then the illustration.
        Column(
            modifier = Modifier.fillMaxSize().align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(
                modifier = Modifier.height(32.dp)
            )

            Text(
                stringResource(R.string.heres_how_to_turn_off),
                style = TextStyles.displaySmallStyle
                    .merge(TextStyle(textAlign = TextAlign.Center)),
                modifier = Modifier.padding(horizontal = 24.dp)
            )

            // ContentScale.Fit scales the drawable to fit inside the 300 by 260dp box while
            // keeping its aspect ratio, centered in any leftover space.
            Image(
                painterResource(R.drawable.restore_alarm_hw_onboarding),
                modifier = Modifier.width(300.dp)
                    .height(260.dp),
                contentDescription = "restore device",
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center
            )

        }
    }
}

/**
 * Empty action used both as the default continue handler and as the back handler; the suppression
 * silences the warning about an inline function that has no lambda parameters.
 */
@Suppress("NOTHING_TO_INLINE")
private inline fun NoOpClickAction() {
}
