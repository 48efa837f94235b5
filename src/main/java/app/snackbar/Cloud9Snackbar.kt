/*
 * Draws a snackbar as a rounded, elevated pill that is centered across the full width. The pill
 * holds an optional circular status icon, the message and an optional uppercase action label. The
 * String overload wraps its text into a Text and passes it on to the core layout overload. The
 * SnackbarItem overload reads the message, label and style from the item and binds performAction
 * to it. Kotlin picks which overload to call from the type that getMessage returns. iconColor and
 * SnackbarIcon build the icon circle from the style.
 */
package app.snackbar

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Dimensions
import app.theme.Cloud9Theme
import app.theme.buttonSmall
import app.theme.paragraph

@Composable
fun Cloud9Snackbar(
    message: String,
    label: String? = null,
    style: SnackbarStyle = SnackbarStyle.None,
    performAction: () -> Unit,
) {
    // weight(1f, fill = false) lets a long message shrink so the label keeps its room, while a
    // short message does not stretch the pill. Text that runs past two lines ends in an ellipsis.
    Cloud9Snackbar(
        label = label,
        style = style,
        message = {
            Text(
                text = message,
                modifier = Modifier
                    .weight(1f, fill = false)
                    .wrapContentHeight(),
                color = Cloud9Theme.colors.text,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = Cloud9Theme.typography.paragraph,
            )
        },
        performAction = performAction,
    )
}

/**
 * The message runs in RowScope, so the caller's content can use weight inside the row.
 */
@Composable
internal fun Cloud9Snackbar(
    label: String? = null,
    style: SnackbarStyle = SnackbarStyle.None,
    message: @Composable RowScope.() -> Unit,
    performAction: () -> Unit,
) {
    // The Box fills the width and centers its content, while the Surface wraps its own width, so
    // the pill is only as wide as its row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.Center,
    ) {
        Surface(
            modifier = Modifier.wrapContentWidth(),
            shape = RoundedCornerShape(32.dp),
            color = Cloud9Theme.colors.background,
            contentColor = Cloud9Theme.colors.text,
            elevation = 6.dp,
        ) {
            Row(
                modifier = Modifier.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The row has 12dp of space before the first element and 18dp after the last.
                Spacer(modifier = Modifier.width(12.dp))

                val icon = style.icon
                val color = iconColor(style)
                // An icon of 0, as for SnackbarStyle.None, skips both the icon and the 8dp gap
                // after it. The color is still computed first.
                if (icon != 0) {
                    SnackbarIcon(icon, color)
                    Spacer(modifier = Modifier.width(8.dp))
                }

                message()

                // With a null label there is no gap and no clickable text, so performAction cannot
                // be triggered from this layout.
                label?.let { labelText ->
                    Spacer(modifier = Modifier.width(8.dp))
                    // Kotlin's uppercase() uses the root locale, so the label's casing does not
                    // change with the device language.
                    Text(
                        text = labelText.uppercase(),
                        modifier = Modifier.clickable(onClick = performAction),
                        color = Cloud9Theme.colors.accent,
                        style = Cloud9Theme.typography.buttonSmall,
                    )
                }
                Spacer(modifier = Modifier.width(18.dp))
            }
        }
    }
}

/**
 * Any SnackbarItem that is neither a TextSnackbar nor a ComposableSnackbar matches no branch and
 * draws nothing.
 */
@Composable
internal fun Cloud9Snackbar(data: SnackbarItem) {
    when (data) {
        is TextSnackbar -> {
            Cloud9Snackbar(
                message = data.getMessage(),
                label = data.getLabel(),
                style = data.getAction(),
                performAction = data::performAction,
            )
        }

        is ComposableSnackbar -> {
            Cloud9Snackbar(
                message = data.getMessage(),
                label = data.getLabel(),
                style = data.getAction(),
                performAction = data::performAction,
            )
        }
    }
}

@Composable
private fun iconColor(style: SnackbarStyle): Color {
    // None maps to Transparent, but the core layout never draws an icon for None because its icon
    // is 0.
    return when (style) {
        SnackbarStyle.None -> Color.Transparent

        SnackbarStyle.Error -> Cloud9Theme.colors.error

        SnackbarStyle.Warning -> Cloud9Theme.colors.warning

        SnackbarStyle.Success -> Cloud9Theme.colors.success
    }
}

@Composable
private fun SnackbarIcon(
    @DrawableRes icon: Int,
    color: Color
) {
    // The circle is sized by Cloud9Dimensions.iconSize and filled with the style color. It holds a
    // centered white glyph of 14dp. A null contentDescription marks the icon as decorative for
    // accessibility.
    Box(
        modifier = Modifier
            .size(Cloud9Dimensions.iconSize)
            .clip(CircleShape)
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = Color.White,
        )
    }
}
