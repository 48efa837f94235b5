/*
 * Lays out a beacon intro step: a transparent top bar, an animated title and subtitle,
 * caller-supplied center content, then a column of action buttons. The single-action overload
 * wraps its text and callback in a one-item list and delegates to the list overload. The enabled
 * flag governs back navigation only: when false, the back icon is hidden and system back is
 * swallowed. The buttons keep their own flag, so one tap disables all of them.
 */
package app.beacon.intro

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.bottomnav.Cloud9Surface
import app.bottomnav.Cloud9TopAppBar
import app.theme.Cloud9Theme
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui5.StringSource
import app.ui5.buildString
import appbar.BackNavigationIcon
import kotlin.collections.List

@Composable
fun BeaconsIntroScreenFrame(
    title: StringSource,
    subTitle: StringSource,
    centerContent: @Composable ColumnScope.() -> Unit,
    actionText: StringSource,
    nextAction: () -> Unit,
    enabled: Boolean = true,
) {
    // A one-element list makes the single action render as the primary button.
    BeaconsIntroScreenFrame(
        title = title,
        subTitle = subTitle,
        centerContent = centerContent,
        enabled = enabled,
        buttons = listOf(BeaconIntroActionButton(actionText, nextAction)),
    )
}

@Composable
fun BeaconsIntroScreenFrame(
    title: StringSource,
    subTitle: StringSource,
    centerContent: @Composable ColumnScope.() -> Unit,
    enabled: Boolean = true,
    buttons: List<BeaconIntroActionButton>,
) {
    // This handler is active only while the frame is disabled, and its empty body consumes system
    // back; when enabled it is off, so back behaves normally.
    BackHandler(enabled = !enabled) {
        // Do nothing
    }
    Cloud9Surface(color = Cloud9Theme.colors.background) {
        Column {
            Cloud9TopAppBar(
                title = {},
                navigationIcon = {
                    if (enabled) {
                        BackNavigationIcon()
                    }
                },
                backgroundColor = Color.Transparent,
                elevation = 0.dp,
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Keyed on the built string, so a title change within one screen animates from the
                // old text to the new one.
                AnimatedContent(targetState = title.buildString()) { text ->
                    Text(text = text)
                }
                AnimatedContent(targetState = subTitle.buildString()) { text ->
                    Text(text = text)
                }
                // Center content
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    centerContent()
                }
                buttons.IntroActionButtons()
            }
        }
    }
}

@Composable
private fun List<BeaconIntroActionButton>.IntroActionButtons() {
    // Shared by every button and remembered without keys, so after the first tap all buttons stay
    // disabled while this composable stays composed.
    val enabled = remember { mutableStateOf(true) }
    forEachIndexed { index, button ->
        Cloud9Button(
            onClick = remember(button) {
                {
                    // The flag is cleared before the callback runs, so the buttons are already
                    // disabled if the callback navigates or starts work.
                    enabled.value = false
                    button.onClick()
                }
            },
            text = button.text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            enabled = enabled.value,
            style = if (index == 0) ButtonStyle.Primary else ButtonStyle.SecondaryDark,
        )
    }
}
