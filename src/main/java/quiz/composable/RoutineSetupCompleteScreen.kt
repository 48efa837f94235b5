/*
 * Shows a completion screen for a routine type, with a background and an icon chosen per type and
 * caller-supplied title, body and button text. RoutineSetupCompleteScreen picks the visuals, and
 * RoutineSetupComplete lays out a scrollable header above two stacked buttons. The private button
 * helpers add padding around the shared button composables, and the click callbacks reach them
 * unchanged.
 */
package quiz.composable

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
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
import app.composables.button.textButton
import app.ui.background.StarryBackgroundWithClouds
import com.lornerel.rest.R
import quiz.RestoreRoutineType
import androidx.compose.foundation.layout.navigationBarsPadding

@Composable
private fun DoThisLaterButton(onClick: () -> Unit) {
    // The secondary button gets 8dp of padding, against 16dp for the primary button in
    // SetupRoutineButton.
    Box(
        modifier = Modifier.padding(8.dp)
    ) {
        textButton(
            text = stringResource(id = R.string.do_this_later),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}

@Composable
private fun RoutineSetupComplete(
    @DrawableRes iconRes: Int,
    title: String,
    body: String,
    cta: String,
    onSetupClick: () -> Unit = {},
    onDoThisLater: () -> Unit = {},
) {
    // Back presses are swallowed on this screen
    BackHandler(onBack = {})
    Column(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
    ) {
        // weight(1f) gives the header all the height the buttons leave, which keeps the buttons at
        // the bottom; verticalScroll lets long text scroll inside that space instead of pushing
        // the buttons off screen.
        Box(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.Center
        ) {
            QuizStepHeader(
                icon = iconRes, title = title, subtitle = body
            )
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SetupRoutineButton(cta) { onSetupClick() }
            DoThisLaterButton { onDoThisLater() }
        }
    }
}

@Composable
fun RoutineSetupCompleteScreen(
    routineCompleted: RestoreRoutineType,
    title: String,
    body: String,
    cta: String,
    onSetupClick: () -> Unit = {},
    onDoThisLater: () -> Unit = {}
) {
    // Each icon shows the opposite phase: Bedtime gets a sun over a cloud background, and
    // SunriseAlarm gets a moon with clouds over a star background.
    when (routineCompleted) {
        RestoreRoutineType.Bedtime -> {
            // The background is emitted as a sibling ahead of the content, with no wrapping layout
            // here, so how the two stack depends on the caller's parent layout.
            StarryBackgroundWithClouds()
            RoutineSetupComplete(
                iconRes = R.drawable.ic_sun_outline,
                title = title,
                body = body,
                cta = cta,
                onSetupClick = onSetupClick,
                onDoThisLater = onDoThisLater
            )
        }

        RestoreRoutineType.SunriseAlarm -> {
            StarryBackgroundWithStars()
            RoutineSetupComplete(
                iconRes = R.drawable.ic_moon_with_clouds_outline,
                title = title,
                body = body,
                cta = cta,
                onSetupClick = onSetupClick,
                onDoThisLater = onDoThisLater
            )
        }

        else -> {}
    }
}

@Composable
private fun SetupRoutineButton(cta: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier.padding(16.dp)
    ) {
        ActionButton(
            label = cta, modifier = Modifier.fillMaxWidth(), onClick = onClick
        )
    }
}
