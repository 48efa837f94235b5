/*
 * Renders an about section as a top-, start-aligned column: a heading taken from a string
 * resource, then the caller's text resolved through buildString, each inset 16dp horizontally and
 * given its own text style. Fixed spacers give 32dp above the heading, 4dp between the two texts
 * and 16dp below.
 */
package app.contentlibrary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.theme.TextStyles
import app.ui5.StringSource
import app.ui5.buildString
import androidx.compose.material.Text

@Composable
fun AboutSection(aboutText: StringSource) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(32.dp))
        Text(
            text = stringResource(R.string.about),
            modifier = Modifier.padding(horizontal = 16.dp),
            textAlign = TextAlign.Left,
            style = TextStyles.menuStyle,
        )
        Spacer(Modifier.height(4.dp))
        // Only this body text varies between calls; the heading above is the same for every
        // caller.
        Text(
            text = aboutText.buildString(),
            modifier = Modifier.padding(horizontal = 16.dp),
            textAlign = TextAlign.Left, style = TextStyles.chipStyle,
        )
        // This spacer sits inside the column, so it adds to the section's own measured height.
        Spacer(Modifier.height(16.dp))
    }
}
