/*
 * Draws the screen shown after a restore routine is finished. RoutineCompleteScreen picks a
 * background and an icon from the routine type, then hands the caller's text and callbacks to
 * RoutineSetupComplete. That function lays out a scrollable header above two stacked buttons: the
 * main button calls onSetup and the text button calls onDoThisLater.
 */
package quiz.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.ui.button.Cloud9TextButton
import app.ui5.StringSource
import app.ui.background.StarryBackgroundWithClouds
import com.lornerel.rest.R
import quiz.RestoreRoutineType
import androidx.compose.foundation.layout.navigationBarsPadding

@Composable
private fun DoThisLaterButton(onClick: () -> Unit) {
    Box(modifier = Modifier.padding(8.dp)) {
        Cloud9TextButton(
            text = StringSource.resource(R.string.do_this_later),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}

@Composable
fun RoutineCompleteScreen(
    modifier: Modifier = Modifier,
    routineCompleted: RestoreRoutineType,
    title: String,
    body: String,
    cta: String,
    onSetup: () -> Unit = {},
    onDoThisLater: () -> Unit = {},
) {
    Box(modifier = modifier.fillMaxSize()) {
        // Any routine type other than Bedtime or SunriseAlarm leaves only an empty full-size Box.
        // No buttons appear, so neither callback can fire.
        when (routineCompleted) {
            // Bedtime pairs the cloudy starry background with the sun outline icon.
            RestoreRoutineType.Bedtime -> {
                StarryBackgroundWithClouds()
                RoutineSetupComplete(
                    icon = R.drawable.ic_sun_outline,
                    title = title,
                    body = body,
                    cta = cta,
                    onSetup = onSetup,
                    onDoThisLater = onDoThisLater
                )
            }

            // SunriseAlarm uses the star-only background with the unwind icon instead.
            RestoreRoutineType.SunriseAlarm -> {
                StarryBackgroundWithStars()
                RoutineSetupComplete(
                    icon = R.drawable.ic_unwind,
                    title = title,
                    body = body,
                    cta = cta,
                    onSetup = onSetup,
                    onDoThisLater = onDoThisLater
                )
            }

            else -> {}
        }
    }
}

@Composable
private fun RoutineSetupComplete(
    icon: Int,
    title: String,
    body: String,
    cta: String,
    onSetup: () -> Unit = {},
    onDoThisLater: () -> Unit = {},
) {
    // Back presses are swallowed on this screen
    BackHandler { }
    // navigationBarsPadding keeps both buttons above the system navigation bar.
    Column(
        modifier = Modifier.fillMaxSize().navigationBarsPadding()
    ) {
        // weight(1f) gives the header all the height left over after the buttons are measured.
        // Scrolling it means a long body scrolls in place instead of pushing the buttons off
        // screen.
        Box(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.Center
        ) {
            QuizStepHeader(icon = icon, title = title, subtitle = body)
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            SetupRoutineButton(text = cta, onClick = { onSetup() })
            DoThisLaterButton(onClick = { onDoThisLater() })
        }
    }
}

@Composable
private fun SetupRoutineButton(
    text: String,
    onClick: () -> Unit
) {
    // This button gets 16dp of padding, while the do-this-later button below it gets 8dp.
    Box(modifier = Modifier.padding(16.dp)) {
        ActionButton (
            label = text,
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}
