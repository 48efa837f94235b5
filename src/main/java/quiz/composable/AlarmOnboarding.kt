/*
 * Renders a full-screen onboarding page that explains how to stop or snooze an alarm, can show a
 * summary of one alarm, and ends with a continue button. RestoreAlarmOnboarding stacks the header
 * from Top, a two-part instruction sentence and, when an alarm is passed, the row from AlarmRow,
 * all in a weighted column so the button stays at the bottom. Back presses are consumed, so
 * onContinueClick is the only way off the page. AlarmRow turns the alarm's two URLs into a badge,
 * its hour and minute into a locale-formatted time and its day bits into a repeat label.
 */
package quiz.composable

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.common.WeekDaysBits
import app.composables.button.ActionButton
import app.core.repeatLabel
import app.theme.TextStyles
import app.ui5.ImageSource2
import composables.badge.DoubleMoonFromPair
import com.lornerel.rest.R
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import androidx.compose.foundation.layout.systemBarsPadding

/**
 * When alarm is null the row is skipped, but the spacers around it still take their heights, so
 * the text and header keep roughly the same spacing.
 */
@Composable
fun RestoreAlarmOnboarding(alarm: OnboardingAlarm?, onContinueClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
    ) {
        // Swallow back presses on this screen
        BackHandler(onBack = {})

        // weight(1f) gives this column all height left after the button is measured, and
        // SpaceEvenly then spreads any spare height between its children.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            // Top section
            Top()

            Spacer(modifier = Modifier.size(width = 24.dp, height = 56.dp))

            // The bold phrase and the plain phrase share one centered Text, so they wrap as a
            // single sentence.
            Text(
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(fontWeight = FontWeight.SemiBold)) {
                        append(stringResource(R.string.to_turn_off_your_alarm))
                    }
                    // The two string resources are joined without a separator, so this space keeps
                    // the words apart.
                    append(" ")
                    append(stringResource(R.string.or_tap_once_to_snooze))
                },
                style = TextStyles.bodyLargeStyle,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 16.dp)
            )

            Spacer(modifier = Modifier.size(width = 24.dp, height = 48.dp))

            // Show the alarm if available
            alarm?.let { AlarmRow(it) }

            Spacer(modifier = Modifier.size(width = 24.dp, height = 84.dp))
        }
        // Placed outside the weighted column, so it is always laid out at the bottom of the
        // screen.
        ActionButton(
            label = stringResource(R.string.cta_continue), modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp), onClick = onContinueClick
        )
    }
}

@Composable
private fun Top() {
    // IntrinsicSize.Max sizes this box to its tallest child's intrinsic height, so the gradient's
    // fillMaxSize matches the content column instead of the whole screen.
    Box(
        modifier = Modifier
            .height(IntrinsicSize.Max)
    ) {
        // The gradient runs from transparent at the top to the astronaut color, and its 57 dp
        // bottom padding makes it end at the same height as the line image below.
        Box(
            modifier = Modifier
                .padding(bottom = 57.dp)
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            colorResource(R.color.astronaut)
                        )
                    )
                )
        )

        Image(
            painter = painterResource(id = R.drawable.ic_line_44),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 57.dp)
        )

        // Declared last, so the title and illustration are drawn on top of the gradient and the
        // line.
        Column(
            Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.size(width = 40.dp, height = 108.dp))
            Text(
                text = stringResource(R.string.heres_how_to_turn_off),
                style = TextStyles.displaySmallStyle.merge(
                    TextStyle(textAlign = TextAlign.Center)
                ),
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            Spacer(modifier = Modifier.size(width = 16.dp, height = 24.dp))
            // wrapContentSize keeps the drawable's own size, while defaultMinSize makes it at
            // least 140 by 172 dp if the drawable reports less.
            Image(
                painter = painterResource(id = R.drawable.il_alarm_onboarding),
                contentDescription = "restore device",
                modifier = Modifier
                    .wrapContentSize()
                    .defaultMinSize(minWidth = 140.dp, minHeight = 172.dp),
                alignment = Alignment.Center
            )
        }
    }
}

@Composable
private fun AlarmRow(alarm: OnboardingAlarm) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
    ) {
        // remember keeps one formatter across recompositions; the SHORT localized style follows
        // the default locale, so 19:05 shows as "7:05 PM" in US English and "19:05" in German.
        val formatter = remember { DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT) }
        DoubleMoonFromPair(
            ImageSource2.fromUrl(alarm.colorUrl),
            ImageSource2.fromUrl(alarm.soundUrl),
            modifier = Modifier.padding(horizontal = 16.dp),
        )

        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Row {
                Text(
                    text = stringResource(R.string.sunrise_alarm),
                    style = TextStyles.buttonStyle,
                    modifier = Modifier.padding(top = 10.dp)
                )
                // LocalTime.of throws DateTimeException if hour is outside 0 to 23 or minute
                // outside 0 to 59, so a time such as (24, 0) fails here.
                val (hour, minute) = alarm.time
                val scheduledTime = LocalTime.of(hour, minute)
                // fillMaxWidth together with TextAlign.End pushes the time to the row's right
                // edge, 16 dp in from the screen side.
                Text(
                    text = scheduledTime.format(formatter),
                    style = TextStyles.bodyLargeStyle,
                    textAlign = TextAlign.End,
                    modifier = Modifier
                        .padding(top = 10.dp, end = 16.dp)
                        .fillMaxWidth()
                )
            }
            // The int day mask is converted with WeekDaysBits.fromInt and labelled through the
            // current context, so the text follows the app's string resources.
            Text(
                text = WeekDaysBits.fromInt(alarm.days).repeatLabel(LocalContext.current),
                style = TextStyles.subtitleStyle,
                modifier = Modifier.padding(bottom = 10.dp)
            )
        }
    }
}
