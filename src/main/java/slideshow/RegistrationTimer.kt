/*
 * Draws a registration countdown as a centered column of header text, a horizontal progress bar
 * and a caption. The overloads chain: the content-object version unpacks its fields into the
 * minutes version, which derives an animated elapsed fraction and picks the header text, then
 * hands both as slot lambdas to the layout version that owns spacing and the bar. Text color
 * reaches the slots through LocalContentColor.
 */
package slideshow

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.TextStyles
import app.theme.colorAccent
import app.theme.colorSuccess
import app.theme.colorWarning

/**
 * Defaults to colorWarning, unlike the colorAccent default of the other two overloads, and
 * forwards the chosen color unchanged.
 */
@Composable
fun RegistrationTimer(
    modifier: Modifier,
    registrationTimerContent: RegistrationTimerContent,
    backgroundColor: Color = colorWarning,

    ) {
    RegistrationTimer(
        modifier,
        registrationTimerContent.minimumTimeMinutes,
        registrationTimerContent.remainingTimeMinutes,
        registrationTimerContent.timerLengthMinutes,
        registrationTimerContent.caption,
        backgroundColor
    )
}

@Composable
fun RegistrationTimer(
    modifier: Modifier,
    progress: Float,
    backgroundColor: Color = colorAccent,
    topContent: @Composable () -> Unit = {},
    bottomContent: @Composable () -> Unit = {},
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // backgroundColor is installed as the local content color, so the slot lambdas read it as
        // their text color; the bar ignores it.
        CompositionLocalProvider(
            LocalContentColor provides backgroundColor
        ) {
            topContent()
            Spacer(modifier = Modifier.height(8.dp))
            val trackColor = colorSuccess
            // Clamping holds the bar in 0..1: remaining above the length would give a negative
            // fraction, and negative remaining would give one above 1.
            LinearProgressIndicator(
                progress = progress.coerceIn(0f, 1f),
                backgroundColor = trackColor,
                color = Color.White,
                modifier = Modifier.width(215.dp).wrapContentHeight()
            )
            Spacer(modifier = Modifier.height(16.dp))
            bottomContent()
        }
    }
}

/**
 * Example: 5 of 20 minutes remaining targets 1 - 0.25 = 0.75, and the bar animates toward each new
 * target as the inputs change.
 */
@Composable
fun RegistrationTimer(
    modifier: Modifier,
    minimumTimeMinutes: Int = 2,
    remainingTimeMinutes: Int,
    timerLengthMinutes: Int,
    caption: StringSource,
    backgroundColor: Color = colorAccent,

    ) {

    // Share of the timer that has already elapsed
    val progress by animateFloatAsState(
        1 - (remainingTimeMinutes.toFloat() / timerLengthMinutes.toFloat()),
    )

    RegistrationTimer(
        modifier,
        progress = progress,
        backgroundColor = backgroundColor,
        topContent = {
            val headerText = if (remainingTimeMinutes > minimumTimeMinutes) {
                // Used only while strictly more than minimumTimeMinutes remain; with the default
                // 2, remaining 3 shows the count but 2 shows the other message.
                stringResource(R.string.registration_remaining_time, remainingTimeMinutes)
            } else {
                stringResource(R.string.registration_remaining_time_oops)
            }
            Text(
                text = headerText,
                color = LocalContentColor.current,
                maxLines = 1,
                style = TextStyles.captionStyle
            )
        },
        bottomContent = {
            val captionText = caption.buildString()
            Text(
                text = captionText,
                color = LocalContentColor.current,
                textAlign = TextAlign.Center,
                style = TextStyles.captionStyle
            )
        }
    )
}
