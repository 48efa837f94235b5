package slideshow

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.contentlibrary.components.NonBlockingLoadingSpinner
import app.theme.Colors
import app.theme.TextStyles
import app.ui5.buildString
import quiz.composable.StarryBackgroundWithBottomStars
import kotlinx.coroutines.delay

/**
 * Calls onSplashFinished once, timeoutMillis after first composition. The effect's key is
 * constant, so a later timeoutMillis value does not restart the timer. If the screen leaves
 * composition first, the coroutine is cancelled and the callback never runs. A zero or negative
 * timeout finishes on the first frame.
 */
@Composable
fun RegistrationSplashScreen(
    content: SplashScreenContent,
    timeoutMillis: Long = 5000L,
    onSplashFinished: () -> Unit,
) {
    // Always invoke the latest callback, even if it changes while the delay is running.
    val currentOnSplashFinished by rememberUpdatedState(onSplashFinished)

    // LaunchedEffect starts a coroutine that runs once when the composable
    // first enters the composition.
    LaunchedEffect(true) {
        // `delay` suspends the coroutine for the specified time.
        delay(timeoutMillis)
        // After the delay, execute the callback to notify that the splash is finished.
        currentOnSplashFinished()
    }

    // Main container for the splash screen
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Colors.colorOutline),
        contentAlignment = Alignment.Center
    ) {

        // Box draws children in order, so the background sits behind the Column.
        StarryBackgroundWithBottomStars()

        // The Column fills the box and centers itself, so the Box's alignment has no effect on it.
        // The horizontal padding keeps long centered text off the screen edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // -------------------- Title -------------------- //
            Text(
                text = content.title.buildString(),
                textAlign = TextAlign.Center,
                style = TextStyles.headerStyle,
            )

            // -------------------- Spacer -------------------- //
            Spacer(Modifier.height(8.dp))

            // -------------------- subtitle -------------------- //
            Text(
                text = content.subtitle.buildString(),
                textAlign = TextAlign.Center,
                style = TextStyles.chipStyle,
            )

            // -------------------- Spacer -------------------- //
            Spacer(Modifier.height(24.dp))

            // -------------------- Non-blocking spinner -------------------- //
            NonBlockingLoadingSpinner(
                    modifier = Modifier.wrapContentSize()
            )
        }
    }
}
