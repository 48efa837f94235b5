/*
 * Draws one dropdown row as a text label, a weighted spacer and an optional tinted icon. The row
 * sits inside a provider that sets LocalContentColor to contentColor. When the row is enabled, the
 * text and icon use their own colors. When it is disabled, both use disabledColor.
 */
package menu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

@Composable
fun Cloud9DropdownMenuItem(
  text: StringSource,
  icon: ImageSource? = null,
  enabled: Boolean,
  modifier: Modifier = Modifier,
  contentColor: Color = Cloud9Theme.colors.textColor,
  disabledColor: Color = Cloud9Theme.colors.disabledTextColor,
  enabledColor: Color? = Cloud9Theme.colors.textColor,
  enabledIconColor: Color = Color.Unspecified,
  onClick: () -> Unit
) = CompositionLocalProvider(
  LocalContentColor provides contentColor,
) {
  DropdownMenuItem(
    onClick = onClick,
    modifier = modifier,
    enabled = enabled
  ) {
    val textValue = text.buildString()
    // A null enabledColor falls back to the current LocalContentColor.
    val textColor = if (enabled) enabledColor ?: LocalContentColor.current else disabledColor
    Text(
        text = textValue,
        color = textColor
    )
    // The weighted spacer takes up the leftover row width, which pushes the icon to the trailing
    // edge.
    Spacer(
      modifier = Modifier
        .weight(1f)
        .padding(horizontal = 16.dp)
    )

    icon?.also {
      val description = text.buildString()
      // An unspecified icon color falls back to the current content color
      val iconColor = if (enabled) {
        if (enabledIconColor == Color.Unspecified) LocalContentColor.current else enabledIconColor
      } else {
        disabledColor
      }
      // The icon uses the label text as its content description, and ColorFilter.tint paints it in
      // the single chosen color.
      LazyImage(
        source = it,
        contentDescription = description,
        modifier = Modifier.padding(16.dp),
        colorFilter = ColorFilter.tint(iconColor)
      )
    }
  }
}
