/*
 * Draws a full-screen prompt to add a reading light: a starry background, a top bar with an
 * optional skip action, a centered illustration with a tip, and a bottom block with a subtitle and
 * an action button. The screen holds no state. Its two callbacks go straight to the top bar and
 * the button, so the caller handles what happens next.
 */
package quiz.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import com.lornerel.rest.R
import app.theme.Cloud9Dimensions
import app.theme.TextStyles

/**
 * Both callbacks default to no-ops, so the screen can be shown without any wiring.
 */
@Composable
fun AddReadingLightScreen(
    modifier: Modifier = Modifier,
    showSkip: Boolean = true,
    onSkip: () -> Unit = { }, // Callback for the top bar's skip action
    onAddClick: () -> Unit = { } // Callback for adding a reading light
) {
    // Background
    StarryBackgroundWithStars(modifier = modifier.fillMaxSize())

    // Only this layer takes systemBarsPadding, so the background reaches under the system bars
    // while the content stays clear of them.
    Box(modifier = modifier.fillMaxSize().systemBarsPadding()) {
        // Top Bar
        QuizTopBar(
            showSkip = showSkip,
            color = Color.White,
            onSkip = onSkip
        )

        // Box stacks its children, so this centered column and the bottom column are placed
        // independently rather than one after the other.
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.Center)) {
            // Light icon drawn centered over its larger backdrop image
            Box(modifier = Modifier.wrapContentWidth().align(Alignment.CenterHorizontally)) {
                // The backdrop is three times the icon size. If iconSize were 24.dp, it would be
                // 72.dp.
                Image(
                    painter = painterResource(id = R.drawable.il_reading_light),
                    contentDescription = null,
                    modifier = Modifier.size(Cloud9Dimensions.iconSize * 3)
                )
                // Drawn second, so it sits on top of the backdrop, centered in a Box whose width
                // wraps the larger image.
                Image(
                    painter = painterResource(id = R.drawable.ic_light),
                    contentDescription = null,
                    modifier = Modifier.size(Cloud9Dimensions.iconSize).align(Alignment.Center)
                )
            }

            Text(text = stringResource(R.string.reading_light_tip),
                modifier = Modifier.padding(horizontal = 16.dp).align(Alignment.CenterHorizontally),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = TextStyles.displaySmallStyle)
        }

        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(bottom = 16.dp).align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(text = stringResource(R.string.reading_light_tip_subtitle),
                modifier = Modifier.alpha(0.6f).padding(horizontal = 16.dp, vertical = 16.dp).align(Alignment.CenterHorizontally),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = TextStyles.subtitleStyle)

            // Together with the subtitle's 16.dp bottom padding, this leaves 32.dp between the
            // subtitle text and the button.
            Spacer(modifier = Modifier.size(16.dp))

            // The 8.dp side padding makes the button wider than the 16.dp-padded text above it.
            ActionButton(label = stringResource(R.string.add_a_reading_light),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                onClick = onAddClick)
        }
    }
}
