/*
 * Builds a blocking loading screen in layers. A cloudy starry backdrop fills a Box, and an outer
 * Column on top of it stays clear of the system bars. Inside it, a padded inner Column stacks and
 * centers the moon, the message and a spinner. The message comes as a StringSource and is resolved
 * to text during composition, falling back to a string resource.
 */
package quiz.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import app.theme.colorSecondary
import app.ui.background.StarryBackgroundWithClouds
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R
import androidx.compose.foundation.layout.systemBarsPadding

/**
 * Displays a fullscreen starry background with a moon icon, a text
 * and a progress indicator, horizontally and vertically centered.
 * Back presses are ignored while it is shown.
 *
 * @param modifier Modifier to be applied.
 * @param text Text to display.
 */
@Composable
fun SleepMagicInProgress(
    modifier: Modifier = Modifier,
    text: StringSource = StringSource.fromResource(R.string.gathering_sheep_for_your_sleep),
) {
    // The same gap goes above the text and above the spinner, so the three items are spaced
    // evenly.
    val spacing = 48.dp
    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        // Box stacks its children in order, so drawing this first keeps it behind the Column.
        StarryBackgroundWithClouds()
        // systemBarsPadding keeps the content out from under the status and navigation bars while
        // the backdrop still runs edge to edge.
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Swallow back presses while loading
            BackHandler {}
            // The extra 24 dp on every side keeps long wrapped text away from the screen edges.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null content description marks the moon as decorative for accessibility
                // services.
                Image(painter = painterResource(id = R.drawable.ic_moon), contentDescription = null)
                Text(
                    text = text.buildString(),
                    modifier = Modifier.padding(top = spacing),
                    style = TextStyles.displaySmallStyle
                        .copy(color = Color.White),
                    textAlign = TextAlign.Center
                )
                // No progress value is passed, so this spins indefinitely rather than showing a
                // fraction.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(top = spacing),
                    color = colorSecondary
                )
            }
        }
    }
}
