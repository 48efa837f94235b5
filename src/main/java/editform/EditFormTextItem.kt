/*
 * A clickable row showing a title of up to two lines followed directly by an icon, on an optional
 * background color. The caller's modifier comes first, so its constraints apply before the fill
 * and click handling.
 */
package editform

import app.theme.Cloud9Theme
import app.theme.label
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.image.LazyIcon
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

/**
 * The row takes its width from its content, since neither child has a weight. A long title wraps
 * to a second line before it pushes the icon further along.
 */
@Composable
fun EditFormTextItem(
    modifier: Modifier = Modifier,
    title: StringSource,
    icon: ImageSource,
    onClick: () -> Unit,
    color: Color = Color.Transparent
) {

    // Background comes before padding, so the color also fills the 8dp start inset. Clickable
    // comes after padding, so the click and ripple area leaves out that inset.
    Row(
        modifier = modifier
            .background(color)
            .padding(start = 8.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 4dp end padding is the only gap between the title and the icon.
        Text(
            text = title.buildString(),
            modifier = Modifier
                .wrapContentSize()
                .padding(end = 4.dp),
            maxLines = 2,
            style = Cloud9Theme.typography.label,
        )

        // The icon is placed right after the title's end padding.
        LazyIcon(source = icon)
    }
}
