/*
 * Draws a full-width tappable settings row. The row is a box filled with the given color that
 * calls onClick when tapped. It holds an uppercased title and, when one is given, a description
 * below it. Both texts share one style, which defaults to the theme's body typography recoloured
 * with the theme text color.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.body
import app.ui5.StringSource
import app.ui5.buildString

@Composable
private fun DefaultTextStyle(): TextStyle {
    // copy keeps every other body attribute and replaces only the color.
    return Cloud9Theme.typography.body.copy(
        color = Cloud9Theme.colors.textColor)
}

@Composable
fun SettingsAction(
    text: StringSource,
    description: StringSource? = null,
    color: Color = Cloud9Theme.colors.buttonBackground,
    textStyle: TextStyle = DefaultTextStyle(),
    onClick: () -> Unit
) {
    // Modifier order matters here: background and clickable come before padding, so the fill and
    // the touch area cover the whole row, and the 24dp inset applies only to the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color)
            .clickable(onClick = onClick)
            .padding(24.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is uppercased at render time, so "Title A" shows as "TITLE A" whatever
            // case the source uses.
            Text(
                text = text.buildString().uppercase(),
                style = textStyle
            )
                
            // A null description emits no second Text at all, and unlike the title it keeps its
            // original case.
            description?.let {
                Text(
                    text = it.buildString(),
                    style = textStyle)
            }
        }
    }
}
