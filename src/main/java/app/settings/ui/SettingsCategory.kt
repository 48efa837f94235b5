/*
 * Draws a full-width, clickable settings section header whose title fills the free width, followed
 * by an optional trailing slot of composables.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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
import app.theme.title
import app.ui5.StringSource
import app.ui5.buildString

/**
 * Needs composition to read the theme; the theme title style recoloured to primary is the header's
 * default text style.
 */
@Composable
fun SectionHeaderStyle() =
    Cloud9Theme.typography.title.copy(
        color = Cloud9Theme.colors.primary
    )

/**
 * Background is set before padding, so it also fills the padded area; with the default no-op
 * handlers the row is still clickable.
 */
@Composable
fun SettingsCategory(
    title: StringSource,
    alignment: Alignment = Alignment.CenterStart,
    padding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    backgroundColor: Color = Cloud9Theme.colors.surface,
    textStyle: TextStyle = SectionHeaderStyle(),
    content: @Composable (RowScope.() -> Unit)? = null,
    onLongClick: () -> Unit = {},
    onClick: () -> Unit = {},
) =
    Row(
        Modifier
            .background(backgroundColor)
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(padding)
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the title box all width left over by the trailing content, pushing that
        // content to the row's end.
        Box(
            modifier = Modifier.weight(1F),
            contentAlignment = alignment
        ) {
            Text(title.buildString(), style = textStyle)
        }

        // Null content leaves just the title.
        content?.invoke(this)
    }
