/*
 * Shows an inline notification card that scales in and out over 250 ms as its visibility flag
 * changes. InfoInlineNotification unpacks an InlineNotificationState into
 * InfoInlineNotificationText, which passes everything on to InlineNotification. InlineNotification
 * resolves the text, reports each appearance through onShown, and lays out a leading icon slot,
 * the white label and an optional dismiss button in one row. The close button only calls
 * onDismissed and never hides the card itself, so the caller must clear isShown to remove it.
 */
package tooltip2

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.ui5.Dimens
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.TextStyles
import theme.notificationBackgroundColor
import cloud9.card.Cloud9Card

@Composable
fun InfoInlineNotificationText(
    modifier: Modifier = Modifier,
    text: StringSource,
    isDismissible: Boolean = true,
    backgroundColor: Color = notificationBackgroundColor,
    onDismissed: () -> Unit = {},
    onShown: () -> Unit = {},
    isShown: Boolean = true,
    content: @Composable BoxScope.() -> Unit = { InfoIcon() },
) {
    InlineNotification(
        modifier = modifier,
        text = text,
        isDismissible = isDismissible,
        backgroundColor = backgroundColor,
        isShown = isShown,
        onDismissed = onDismissed,
        onShown = onShown,
        content = content,
    )
}

@Composable
fun InfoInlineNotification(
    state: InlineNotificationState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = notificationBackgroundColor,
    content: @Composable BoxScope.() -> Unit = { InfoIcon() },
) {
    // isShown and onClicked are not forwarded here, so a state-driven notification is always shown
    // and its card is never clickable.
    InfoInlineNotificationText(
        modifier = modifier,
        text = state.text,
        isDismissible = state.dismissible,
        backgroundColor = backgroundColor,
        onDismissed = state.onDismissed,
        onShown = state.onShown,
        content = content,
    )
}

@Composable
fun InlineNotification(
    modifier: Modifier = Modifier,
    text: StringSource,
    isDismissible: Boolean = true,
    backgroundColor: Color = notificationBackgroundColor,
    content: @Composable BoxScope.() -> Unit = { InfoIcon() },
    isShown: Boolean = true,
    onShown: () -> Unit = {},
    onDismissed: () -> Unit = {},
    onClicked: (() -> Unit)? = null,
) {
    // The resolved string serves both as the label and as the key of the LaunchedEffect below, so
    // a change in wording counts as a new showing.
    val text = text.buildString()

    // The clickable lambda reads the handler through this state, so a click always reaches the
    // most recently passed onClicked.
    val currentOnClicked by rememberUpdatedState(newValue = onClicked)

    AnimatedVisibility(
        visible = isShown,
        enter = scaleIn(tween(durationMillis = 250)),
        exit = scaleOut(tween(durationMillis = 250)),
    ) {
        // AnimatedVisibility drops its content once the exit animation finishes, so this effect
        // runs again on every hidden-to-shown transition as well as on every text change. Two
        // appearances therefore produce two onShown calls.
        LaunchedEffect(text) {
            onShown()
        }
        Cloud9Card(
            // The card only becomes clickable when a click handler is given
            modifier = if (onClicked != null) {
                modifier.then(
                    Modifier.clickable {
                        currentOnClicked?.invoke()
                    },
                )
            } else {
                modifier
            },
            color = backgroundColor,
            content = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 16 dp start and top padding is applied inside the fixed mediumSpacing
                    // size, so the icon slot gets only what is left of that square.
                    Box(
                        modifier = Modifier
                            .size(Dimens.mediumSpacing)
                            .padding(start = 16.dp, top = 16.dp),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        content()
                    }
                    // Weight 1 gives the label all the width the icon box and the button leave,
                    // which pushes the dismiss button to the end edge.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(16.dp),
                        text = text,
                        color = Color.White,
                        style = TextStyles.labelStyle,
                    )
                    // When the notification is not dismissible, no button is drawn and onDismissed
                    // can never fire from inside this card.
                    if (isDismissible) {
                        DismissButton(onClick = onDismissed)
                    }
                }
            },
            shadowElevation = 0.dp,
        )
    }
}

@Composable
private fun DismissButton(onClick: () -> Unit) {
    IconButton(
        modifier = Modifier.size(Dimens.mediumSpacing),
        onClick = onClick,
    ) {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = null,
            tint = Color.White,
        )
    }
}

@Composable
internal fun InfoIcon() {
    // An unspecified tint keeps the drawable's own colours instead of recolouring the icon white
    // like the dismiss button.
    Icon(
        modifier = Modifier.size(32.dp),
        painter = painterResource(R.drawable.ic_icon_only_button),
        contentDescription = null,
        tint = Color.Unspecified,
    )
}
