/*
 * Shows a white, centred title, an optional subtitle and a bottom disclaimer that fade in one
 * after another, while back presses are swallowed. AnimatedFadingLabels keeps one local visibility
 * flag that all labels share. A coroutine block sets that flag to true after a quarter of the
 * duration. Each label wraps its text in an AnimatedVisibility fade whose tween delay staggers
 * when it starts.
 */
package quiz.composable

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.core.launchCoroutine
import kotlinx.coroutines.delay
import theme.AppTypography
import kotlin.math.roundToInt

@Composable
internal fun AnimatedFadingLabels(
    title: String,
    subtitle: String?,
    disclaimer: String,
    visible: Boolean = false,
    durationMillis: Int = 1000,
) {
    // Back presses are ignored on this screen
    BackHandler(onBack = {})
    // Display cutout padding keeps the centred text out from under notches as well as the fixed 24
    // dp margin.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .displayCutoutPadding()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Weights 0.35 above and 1 below split the free height, so the title block sits about 26%
        // down (0.35 / 1.35).
        Spacer(Modifier.weight(0.35f))

        // Remembered across recompositions, so the visible argument only seeds the flag on first
        // composition; later changes to it are ignored.
        var fadeVisible by remember { mutableStateOf(visible) }

        AnimatedFadingLabel(
            text = title,
            style = AppTypography.displaySmallStyle,
            visible = fadeVisible,
            durationMillis = durationMillis,
        )

        if (subtitle != null) {
            // The subtitle starts at 1.25 times the duration: with 1000 ms it begins at 1250 ms,
            // after the title's fade has ended.
            AnimatedFadingLabel(
                text = subtitle,
                style = AppTypography.bodyLargeStyle,
                modifier = Modifier.padding(top = 16.dp),
                visible = fadeVisible,
                durationMillis = durationMillis,
                delayMillis = (durationMillis * 1.25f).roundToInt(),
            )
        }

        Spacer(Modifier.weight(1f, fill = true))

        // The disclaimer follows the last label: 2.0 times the duration with a subtitle (2000 ms
        // for 1000), 1.5 times without (1500 ms).
        AnimatedFadingLabel(
            text = disclaimer,
            style = AppTypography.bodyLargeStyle,
            modifier = Modifier.padding(bottom = 16.dp),
            visible = fadeVisible,
            durationMillis = durationMillis,
            delayMillis = (durationMillis * (if (subtitle != null) 2.0 else 1.5)).roundToInt(),
        )

        val coroutineScope = rememberCoroutineScope()
        // The wait uses integer division: 1000 ms gives 250 ms, and 1003 ms also gives 250 ms.
        coroutineScope.launchCoroutine {
            delay(durationMillis / 4L)
            fadeVisible = true
        }
    }
}

@Composable
private fun AnimatedFadingLabel(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    visible: Boolean,
    durationMillis: Int,
    delayMillis: Int = 0,
) {
    // The tween delay counts from when visible turns true, so all labels share one start and
    // differ only by delayMillis.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = delayMillis,
            ),
            initialAlpha = 0f,
        )
    ) {
        FadingLabel(
            text = text,
            style = style,
            modifier = modifier,
        )
    }
}

@Composable
private fun FadingLabel(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
) {
    // The style's own colour is replaced with white.
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = style.copy(color = Color.White),
    )
}
