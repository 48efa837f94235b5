/*
 * Stacks a title and an optional description at the top start of a column, turning both
 * StringSource values into text.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import app.ui5.StringSource
import app.ui5.buildString

@Composable
fun SettingsTextColumn(
    modifier: Modifier,
    title: StringSource,
    description: StringSource?,
    titleStyle: TextStyle = titleTextStyle(),
    descriptionStyle: TextStyle = descriptionTextStyle()
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // The title is limited to three lines and ellipsized beyond that; the description has no
        // line limit.
        Text(
            text = title.buildString(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = titleStyle
        )
        // A null description adds no second Text at all, so only the title is shown.
        description?.let {
            Text(
                text = it.buildString(),
                style = descriptionStyle
            )
        }
    }
}
