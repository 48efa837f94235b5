/*
 * Shows a full-screen onboarding message: a white headline, a square video played from a raw
 * resource, explanatory text, and a button whose click goes straight to learnHowButtonClicked. The
 * back handler consumes back presses and does nothing, so system back cannot leave this screen.
 * The button callback is the way forward.
 */
package app.onboarding.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.paragraph
import app.theme.headline
import app.theme.typography
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import com.lornerel.rest.R
import androidx.compose.material.Text
import player.VideoPlayer
import player.rawResourceOptions

@Composable
fun NotMagicJustHabitsScreen(
    learnHowButtonClicked: () -> Unit
) {
    // Check for back press to disable it on this screen
    BackHandler(enabled = true, onBack = {})
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.not_magic_just_habits),
            modifier = Modifier.padding(vertical = 80.dp, horizontal = 24.dp),
            textAlign = TextAlign.Center,
            style = typography.headline.copy(color = Color.White)
        )
        // The loading and error lambdas emit nothing, so this screen adds no placeholder or error
        // message for the video.
        VideoPlayer(
            modifier = Modifier.aspectRatio(1f),
            playerOptions = rawResourceOptions(R.raw.quiz_end),
            loadingContent = {},
            errorContent = {}
        )
        // weight(1f, false) limits this text to the space left after the other children without
        // forcing it to fill that space. This keeps the button below it on screen when the text is
        // long.
        Text(
            text = stringResource(R.string.as_you_use_your_new_routine),
            modifier = Modifier
                .padding(24.dp)
                .weight(1f, false),
            textAlign = TextAlign.Center,
            style = typography.paragraph
        )
        Cloud9Button(
            onClick = learnHowButtonClicked,
            text = StringSource.fromResource(R.string.learn_how_to_use_restore),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 34.dp)
        )
    }
}
