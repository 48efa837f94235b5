/*
 * Draws a full-width card with a faint white tint. Its top row holds a caller-supplied icon and
 * description, separated by 16dp. A title slot sits 24dp below the row and defaults to white
 * monospace text. The slots take RowScope or ColumnScope receivers, so callers can apply row or
 * column modifiers such as weight inside them.
 */
package card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

@Composable
fun GetStartedCard(
    icon: @Composable RowScope.() -> Unit,
    description: @Composable RowScope.() -> Unit,
    title: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "Need a quick setup?",
            fontFamily = FontFamily.Monospace,
            color = Color.White,
        )
    },
) {
    // The white at 0.1 alpha only lightens whatever is behind the card, and zero elevation keeps
    // it flat with no shadow.
    Surface(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        color = Color.White.copy(alpha = 0.1f),
        elevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The row fills the card's width, so a description using RowScope weight can take the
            // space left after the icon and spacer.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                icon()

                Spacer(modifier = Modifier.width(16.dp))

                description()
            }

            Spacer(modifier = Modifier.height(24.dp))

            // The title is laid out in the column, not the row, so the column's centered alignment
            // applies to it.
            title()
        }
    }
}
