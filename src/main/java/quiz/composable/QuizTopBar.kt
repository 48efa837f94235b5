/*
 * Draws a transparent, flat top app bar for quiz screens whose only content is an optional skip
 * action. The color argument is provided as LocalContentColor around the whole bar, and the skip
 * label takes its color from there. The default is the current content color, so leaving out the
 * color argument keeps the surrounding color.
 */
package quiz.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R

@Composable
fun QuizTopBar(
    showSkip: Boolean = false,
    color: Color = LocalContentColor.current,
    onSkip: () -> Unit = {},
) {
    CompositionLocalProvider(LocalContentColor provides color) {
        // Only the top and horizontal status-bar insets are applied, so the bar sits below the
        // status bar and gets no bottom inset. The title and navigation icon slots are empty.
        TopAppBar(
            title = {},
            windowInsets = WindowInsets.statusBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
            navigationIcon = {},
            actions = {
                if (showSkip) {
                    // A clickable Text with the button minimum size and content padding acts like
                    // a text button without using Button. Its color is read from LocalContentColor
                    // at this point, not from the color parameter.
                    Text(
                        stringResource(R.string.skip),
                        modifier = Modifier
                            .clickable(onClick = onSkip)
                            .defaultMinSize(ButtonDefaults.MinWidth, ButtonDefaults.MinHeight)
                            .padding(ButtonDefaults.ContentPadding),
                        color = LocalContentColor.current,
                    )
                }
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
        )
    }
}
