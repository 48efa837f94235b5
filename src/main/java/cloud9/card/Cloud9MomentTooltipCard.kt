/*
 * Shows a flat, full-width tooltip card with a caller-drawn icon on the left and a title above a
 * body on the right. The public composable supplies the Surface and a padded Row. The private
 * helper builds both StringSource values and stacks them as Text with theme colors and styles. The
 * text column is weighted so it fills whatever width the icon and spacer leave.
 */
package cloud9.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.theme.title
import app.ui5.StringSource
import app.ui5.buildString

@Composable
private fun CardTitleAndBody(
    modifier: Modifier,
    title: StringSource,
    body: StringSource
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This local title shadows the StringSource parameter, so from here on title means the
        // built string passed to Text.
        val title = title.buildString()
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            color = Cloud9Theme.colors.title,
            style = Cloud9Theme.typography.title,
        )
        // A fixed 4dp gap separates title and body, and it is placed even when either string is
        // empty.
        Spacer(modifier = Modifier.height(4.dp))
        val content = body.buildString()
        Text(
            text = content,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            color = Cloud9Theme.colors.body,
            style = Cloud9Theme.typography.paragraph,
        )
    }
}

@Composable
fun Cloud9MomentTooltipCard(
    modifier: Modifier = Modifier,
    backgroundColor: Color = BrandPalette.teal,
    contentColor: Color = Cloud9Theme.colors.onSurface,
    title: StringSource,
    body: StringSource,
    icon: @Composable() RowScope.() -> Unit
) {
    // The background defaults to the brand teal rather than the theme surface that Cloud9InfoCard
    // uses, while the content color still defaults to the theme onSurface.
    Surface(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        color = backgroundColor,
        contentColor = contentColor,
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            icon()
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) measures this column after the unweighted icon and spacer and gives it
            // the remaining row width, so long text wraps instead of widening the row.
            CardTitleAndBody(
                modifier = Modifier.weight(1f).wrapContentHeight(),
                title = title,
                body = body
            )
        }
    }
}
