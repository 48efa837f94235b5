/*
 * Draws a transparent, flat top app bar for the quiz screens that sits below the status bar and
 * can show a clickable skip label at its end. The light flag switches content colour to white;
 * otherwise the bar keeps the colour inherited from its surroundings. A preview wraps the bar in
 * the theme and an insets provider, and its skip click toggles the light flag.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.google.accompanist.insets.ui.TopAppBar
import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme

@Composable
fun QuizTopBar(
    showSkip: Boolean = false,
    light: Boolean = false,
    skipOnClick: () -> Unit = {}
) {
    // When light is false the caller's content colour passes through unchanged, so the skip label
    // matches whatever surface sits behind the transparent bar.
    val contentColor = if (light) Color.White else LocalContentColor.current

    CompositionLocalProvider(LocalContentColor provides contentColor) {
        val insets = LocalWindowInsets.current
        // Pads start, top and end by the status bar insets but not the bottom, so the bar clears
        // the status bar without adding space beneath itself.
        val insetsPadding = rememberInsetsPaddingValues(
            insets.statusBars,
            applyStart = true,
            applyTop = true,
            applyEnd = true,
            applyBottom = false
        )

        TopAppBar(
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
            navigationIcon = {},
            actions = {
                if (showSkip) {
                    // A plain text label given the button minimum size and content padding, so its
                    // touch target and spacing match a text button.
                    Text(
                        modifier = Modifier
                            .clickable { skipOnClick() }
                            .defaultMinSize(
                                minWidth = ButtonDefaults.MinWidth,
                                minHeight = ButtonDefaults.MinHeight
                            )
                            .padding(ButtonDefaults.ContentPadding),
                        text = stringResource(id = R.string.skip)
                    )
                }
            },
            title = {},
            contentPadding = insetsPadding
        )
    }
}

@Preview
@Composable
private fun DemoQuizTopBar() {
    RestAndroidTheme {
        ProvideWindowInsets {
            var lightColor by remember { mutableStateOf(true) }

            QuizTopBar(showSkip = true, light = lightColor, skipOnClick = {
                lightColor = !lightColor
            })
        }
    }
}
