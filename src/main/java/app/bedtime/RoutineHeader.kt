/*
 * Builds a full-width header row in white: a leading 24dp icon, a label that takes whatever width
 * is left, and a caller-supplied trailing slot. Because the label is weighted, the row measures
 * the icon and the end slot first and gives the label the remaining width. That keeps the end slot
 * at the row's far edge whatever the label's length. Children are spaced 16dp apart, and there is
 * no end padding, so the end slot sits flush against the trailing edge.
 */
package app.bedtime

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Dimensions
import app.theme.TextStyles
import app.ui5.StringSource
import app.ui5.buildString

@Composable
fun RoutineHeader(
    text: StringSource,
    iconRes: Int,
    endIcon: @Composable RowScope.() -> Unit
) {
    // The header content (including the end icon slot) shares one content color
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        // Only the start, top and bottom are padded (16dp, 8dp and 8dp), so any inset on the
        // trailing side must come from the endIcon content itself.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = 16.dp,
                    top = 8.dp,
                    bottom = 8.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null contentDescription, accessibility services treat the icon as decorative,
            // so the label text alone describes the header.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(Dimensions.dp24),
                tint = Color.White
            )

            // weight(1f) makes the label absorb the width left after the icon, the end slot and
            // the two 16dp gaps. A long label wraps or clips inside that space instead of pushing
            // the end slot off screen.
            Text(
                text = text.buildString(),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Start,
                style = TextStyles.buttonStyle
            )

            // It runs in RowScope, so the slot can use weight or align, and it inherits the white
            // content color.
            endIcon()
        }
    }
}
