/*
 * Builds the top bar of the remote root screen as a flat, full-width Compose surface holding one
 * row: a dimmed leading icon, a device-list icon that sends a back press, a title that fades in
 * and out, and message and settings buttons pinned to the end. RemoteRootTopAppBar takes every
 * input and hands each part only what it needs. User actions leave only through the two callbacks
 * and the activity's back-press dispatcher. The badge count decides whether the messages badge
 * shows a number.
 */
package app.remote.composables

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.theme.Cloud9Theme
import app.theme.ShadowKey
import app.theme.TextStyles
import app.ui5.StringSource
import app.ui5.buildString

import com.lornerel.rest.R

@Composable
fun RemoteRootTopAppBar(
    title: StringSource,
    isTitleVisible: Boolean,
    badgeCount: Int,
    modifier: Modifier = Modifier,
    containerColor: Color,
    onSettingsClicked: () -> Unit,
    onMessagesClicked: () -> Unit
) {
    // Zero elevation and a rectangle shape give a flat bar with no shadow or rounded corners;
    // contentColor sets the default colour for children that set none.
    Surface(
        modifier = modifier,
        shape = RectangleShape,
        color = containerColor,
        contentColor = Cloud9Theme.colors.textPrimary,
        elevation = 0.dp,
    ) {
        // High alpha is the default for the row; UpNavigation lowers it to medium for its own
        // content only.
        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
            // The 56dp height sits inside 4dp padding, so the bar is 64dp tall in all.
            Row(
                modifier = Modifier.fillMaxWidth().padding(4.dp).height(56.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                UpNavigation()
                DeviceListIcon()
                Title(
                    isVisible = isTitleVisible,
                    title = title,
                    modifier = Modifier
                )
                // When the title is shown, this spacer and the title's 1.2f weight share the
                // leftover width 1:1.2; for example, 220dp left gives the title 120dp and the
                // spacer 100dp. When the title is hidden, the spacer takes all of it, so Actions
                // stay at the end.
                Spacer(Modifier.weight(1f))
                Actions(
                    badgeCount = badgeCount,
                    onMessagesClicked = onMessagesClicked,
                    onSettingsClicked = onSettingsClicked
                )
            }
        }
    }
}

@Composable
private fun UpNavigation() {
    // Medium alpha dims whatever topAppBarIconLambda draws, relative to the high-alpha parts of
    // the bar.
    CompositionLocalProvider(
        value = LocalContentAlpha provides ContentAlpha.medium,
        content = RemoteRootTopAppBarLambdas.topAppBarIconLambda
        )
}

@Composable
private fun RowScope.Title(isVisible: Boolean, title: StringSource, modifier: Modifier) {
    // Both fades last 300ms, and after the exit fade the Text leaves the layout, so its weight
    // stops taking space.
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn(animationSpec = tween(
            durationMillis = 300
        )),
        exit = fadeOut(animationSpec = tween(
            durationMillis = 300
        ))
    ) {
        // The title stays on one line and is rebuilt from the StringSource on each recomposition.
        Text(
            text = title.buildString(),
            modifier = modifier.weight(1.2f).padding(
                horizontal = 16.dp
            ),
            style = TextStyles.nanoStyle,
            color = ShadowKey.textColor,
            textAlign = TextAlign.Start,
            maxLines = 1
        )
    }
}

@Composable
private fun DeviceListIcon() {
    // This is null when no dispatcher owner is provided; the click then does nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Clickable without a ripple; tapping the icon dispatches a back press.
    val clickableModifier = Modifier.composed {
        // Remembered within the composed modifier so the interaction source lasts across
        // recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = true,
            onClickLabel = null,
            role = null,
            onClick = {
                onBackPressedDispatcher?.onBackPressed()
            }
        )
    }

    Icon(
        painter = painterResource(R.drawable.ic_device_list),
        contentDescription = "device list",
        modifier = clickableModifier,
        tint = ShadowKey.iconColor,
    )
}

@Composable
private fun Actions(badgeCount: Int, onMessagesClicked: () -> Unit, onSettingsClicked: () -> Unit) {
    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // Both action icons draw white at full alpha, overriding the Surface's textPrimary
            // colour and the high alpha above.
            CompositionLocalProvider(
                LocalContentColor provides Color.White,
                LocalContentAlpha provides 1f,
            ) {
                IconButton(
                    onClick = onMessagesClicked,
                ) {
                    BadgedBox(
                        badge = {
                            val newBadgeColor = if (badgeCount > 0) {
                                Cloud9Theme.colors.primaryAccent
                            } else {
                                Color.Transparent
                            }
                            Badge(
                                backgroundColor = newBadgeColor,
                                contentColor = LocalContentColor.current,
                            ) {
                                if (badgeCount > 0) {
                                    Text(badgeCount.toString())
                                }
                            }
                        },
                        content = RemoteRootTopAppBarLambdas.badgedBoxLambda
                    )
                }
                // A fixed 4dp gap separates the messages button from the settings button.
                Spacer(Modifier.width(4.dp))
                IconButton(
                    onClick = onSettingsClicked,
                    content = RemoteRootTopAppBarLambdas.settingsIconLambda
                )
            }
        }
    }
}
