/*
 * Shows a notification banner inside a card that scales in and out over 250 ms. The public entry
 * points, InlineNotification and InfoInlineNotification, both forward to
 * AnimatedInlineNotification, which lays out a left icon, the resolved text and an optional close
 * button in a row. Each time the content appears, or the resolved text changes, the onShown
 * callback runs. The card takes clicks only when an onClick handler is passed, and both public
 * entry points pass null.
 */
package com.lornerel.rest.composables.tooltip

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.IconImage
import gm.NotificationColors
import gm.NotificationTextStyles
import mh.Dimens
import cloud9.card.Cloud9Card
import t6.Drawables

@Composable
fun InlineNotification(
    modifier: Modifier = Modifier,
    text: StringSource,
    hasCloseButton: Boolean = true,
    color: Long = NotificationColors.defaultColor,
    onClose: () -> Unit = {},
    onShown: () -> Unit = {},
    visible: Boolean = true,
    icon: @Composable BoxScope.() -> Unit = { InlineNotificationIcon() },
) {
    // onClose becomes onDismiss, so it only reaches the close button, and the null onClick keeps
    // the card from taking clicks.
    AnimatedInlineNotification(
        modifier = modifier,
        text = text,
        hasCloseButton = hasCloseButton,
        color = color,
        icon = icon,
        visible = visible,
        onShown = onShown,
        onDismiss = onClose,
        onClick = null
    )
}

@Composable
fun InfoInlineNotification(
    state: InfoNotificationState,
    modifier: Modifier = Modifier,
    color: Long = NotificationColors.defaultColor,
) {
    // visible is left at its default of true here, so this form is always shown; hiding happens
    // only through the state's own callbacks.
    InlineNotification(
        modifier = modifier,
        text = state.source,
        hasCloseButton = state.showCloseButton,
        color = color,
        onClose = state.onClose,
        onShown = state.onShown,
        icon = { InlineNotificationIcon(icon = state.icon) }
    )
}

@Composable
internal fun AnimatedInlineNotification(
    modifier: Modifier = Modifier,
    text: StringSource,
    hasCloseButton: Boolean = true,
    color: Long = NotificationColors.defaultColor,
    icon: @Composable BoxScope.() -> Unit = { InlineNotificationIcon() },
    visible: Boolean = true,
    onShown: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onClick: (() -> Unit)? = null,
) {
    // The remembered click lambda reads this state object, so it always calls the latest onClick
    // without being rebuilt on each recomposition.
    val currentOnClick = rememberUpdatedState(onClick)
    // The resolved string also keys the LaunchedEffect below, so a new message counts as a new
    // showing.
    val message = resolve(text)
    val enter = scaleIn(animationSpec = tween(250))
    val exit = scaleOut(animationSpec = tween(250))

    AnimatedVisibility(
        visible = visible,
        enter = enter,
        exit = exit,
    ) {
        // This sits inside the animated content, so it runs each time the content enters
        // composition and again whenever the message changes. Toggling visible from false to true
        // therefore calls onShown again.
        LaunchedEffect(message) {
            onShown.invoke()
        }
        Cloud9Card(
            // The card only reacts to clicks when a click handler is given
            modifier = if (onClick != null) {
                // Keying remember on the state object keeps the same lambda across recompositions,
                // because the state holder stays the same while its value updates.
                modifier.then(
                    Modifier.clickable(
                        onClick = remember(currentOnClick) { { currentOnClick.value?.invoke() } }
                    )
                )
            } else {
                modifier
            },
            color = color,
            shadowElevation = 0.dp
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The 16 dp start and top padding is taken from inside the closeIconSize box, so
                // the icon is drawn in a smaller area that is pushed toward the bottom end.
                Box(
                    modifier = Modifier
                        .size(Dimens.closeIconSize)
                        .padding(start = 16.dp, top = 16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    icon()
                }

                // weight(1f) gives the text all the width left over after the icon and the close
                // button, which keeps the button at the row's end.
                Text(
                    text = message,
                    modifier = Modifier
                        .weight(1f)
                        .padding(16.dp),
                    color = Color.k,
                    style = NotificationTextStyles.body
                )

                if (hasCloseButton) {
                    // Pressing the button only calls onDismiss. The banner hides only if the
                    // caller then sets visible to false.
                    CloseButton(onClose = onDismiss)
                }
            }
        }
    }
}

@Composable
private fun CloseButton(onClose: () -> Unit) {
    IconButton(
        modifier = Modifier.size(Dimens.closeIconSize),
        onClick = onClose,
        content = {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null
            )
        }
    )
}

/**
 * With no icon given, the default drawable is drawn at 32×32 dp. A caller-supplied icon is drawn
 * at 12×18 dp instead. Either way the same color filter is applied.
 */
@Composable
fun InlineNotificationIcon(icon: IconResource? = null) {
    IconImage(
        icon = icon ?: IconResource.fromResource(Drawables.inlineNotificationIcon),
        modifier = Modifier
            .width(if (icon != null) 12.dp else 32.dp)
            .height(if (icon != null) 18.dp else 32.dp),
        contentDescription = null,
        colorFilter = Color.j,
    )
}
