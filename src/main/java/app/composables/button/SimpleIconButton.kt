/*
 * Shows a painter as a tinted icon of a chosen size inside a Material IconButton, which supplies
 * the click handling and the touch target.
 */
package app.composables.button

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import app.theme.Dimensions
import app.ui5.StringSource
import app.ui5.buildString

@Composable
public fun SimpleIconButton(
  modifier: Modifier = Modifier,
  iconPainter: Painter,
  contentDescription: StringSource?,
  tint: Color = LocalContentColor.current,
  iconSize: Dp = Dimensions.dp24,
  onClick: () -> Unit,
) {
  IconButton(onClick = onClick, modifier = modifier) {
    // A null StringSource gives a null description, which marks the icon as decorative for
    // accessibility services; otherwise buildString resolves it during composition.
    val description = contentDescription?.let {
      it.buildString()
    }
    Icon(
      painter = iconPainter, contentDescription = description, modifier =
      Modifier.size(iconSize), tint = tint
    )
  }
}
