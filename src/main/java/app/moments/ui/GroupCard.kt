/*
 * Draws each component of an edit-form group in a top-aligned vertical column clipped to 8dp
 * rounded corners, handing the first component one tint and every later component another.
 */
package app.moments.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.editform.EditFormComponentGroup
import app.theme.BrandPalette

@Composable
fun GroupCard(
    modifier: Modifier = Modifier,
    componentGroup: EditFormComponentGroup,
) {
    Column(
        modifier = modifier.clip(RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The index alone picks the tint: in a group of three components, index 0 gets teal and
        // indices 1 and 2 get blueSky. An empty group draws an empty clipped column.
        componentGroup.components.forEachIndexed { i, component ->
            component.Render(
                tintColor = if (i == 0) {
                    BrandPalette.teal
                } else {
                    BrandPalette.blueSky
                },
            )
        }
    }
}
