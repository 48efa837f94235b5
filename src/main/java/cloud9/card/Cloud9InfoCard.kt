/*
 * Draws a flat, full-width card that places a caller-supplied icon slot and info slot side by
 * side. A Surface sets the background and content colors. A padded Column holds a single Row, and
 * that Row lays out the icon, a fixed 16dp gap, then the info content, all aligned to the top.
 */
package cloud9.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme

/**
 * Both slots run in RowScope, so the info content can take the leftover width with
 * Modifier.weight; the card itself gives no weights to either slot.
 */
@Composable
fun Cloud9InfoCard(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Cloud9Theme.colors.surface,
    contentColor: Color = Cloud9Theme.colors.onSurface,
    icon: @Composable() (RowScope.() -> Unit),
    info:  @Composable() (RowScope.() -> Unit),
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        color = backgroundColor,
        contentColor = contentColor,
        elevation = 0.dp,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                icon()
                // The 16dp spacer is always placed, so the gap stays even when one slot draws
                // nothing.
                Spacer(modifier = Modifier.width(16.dp))
                info()
            }
        }
    }

}
