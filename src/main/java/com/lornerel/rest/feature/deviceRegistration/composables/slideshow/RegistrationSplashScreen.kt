/*
 * Shows a full-screen splash with the routine's title, subtitle and a loading indicator, and calls
 * onSplashFinished once a timer started on entering composition expires.
 */
package com.lornerel.rest.feature.deviceRegistration.composables.slideshow

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.feature.quiz.composable.QuizLoadingIndicator
import app.indicator.LoadingIndicator
import designsystem.TextStyles
import designsystem.backgroundColor
import kotlinx.coroutines.delay

/**
 * Displays the content of the splash screen based on the given routine result.
 * The splash screen will stay on for at least [splashWaitTimeMillis] before
 * calling [onSplashFinished].
 */
@Composable
fun RegistrationSplashScreen(
    content: RoutineResult,
    splashWaitTimeMillis: Long = 5000,
    onSplashFinished: () -> Unit,
) {
    // Holds the newest callback, so the timer, which recomposition does not restart, invokes
    // whichever onSplashFinished was passed last rather than the first one.
    val splashFinished by rememberUpdatedState(onSplashFinished)

    // The constant key runs this effect once per entry into composition; a changed
    // splashWaitTimeMillis does not restart the wait, and leaving composition cancels it before
    // the callback runs.
    LaunchedEffect(true) {
        delay(splashWaitTimeMillis)
        splashFinished()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        // Drawn first inside the Box, so the centred Column below is layered over it.
        QuizLoadingIndicator()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Text is read from content on each recomposition, so a new RoutineResult updates the
            // labels without touching the timer.
            Text(
                text = content.title.resolve(),
                style = TextStyles.heading,
                textAlign = TextAlign.Center
            )
            // 8 dp separates heading and subtitle, then 24 dp comes before the indicator.
            Spacer(Modifier.height(8.dp))
            Text(
                text = content.subtitle.resolve(),
                style = TextStyles.body,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(24.dp))
            LoadingIndicator(Modifier.wrapContentSize())
        }
    }
}
