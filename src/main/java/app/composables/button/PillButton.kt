/*
 * Draws a Material Button shaped by pillShapes.pill(), with fixed elevation and a minimum height,
 * holding a centered row of an optional icon, an 8 dp gap and a small label. Callers choose the
 * colors and the click handler, and the disabled styling is derived from those choices.
 */
package app.composables.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.Colors
import app.theme.pill
import app.theme.pillShapes
import app.theme.paragraphSmall
import app.ui5.Dimens

@Composable
public fun PillButton(
  modifier: Modifier = Modifier,
  label: String,
  icon: (@Composable () -> Unit)? = null,
  contentColor: Color = LocalContentColor.current,
  backgroundColor: Color = Colors.colorInfo,
  onClick: () -> Unit,
) {
  // defaultMinSize only takes effect when the incoming minimum height is zero, so a caller
  // modifier or parent that already sets a minimum height keeps its own value.
  val resolvedModifier = modifier.defaultMinSize(minHeight = Dimens.mediumSpacing)
  val shape = pillShapes.pill()
  // Disabled background reuses the chosen backgroundColor at ContentAlpha.disabled, while disabled
  // content is always translucent white, whatever contentColor is.
  val colors = ButtonDefaults.buttonColors(
          backgroundColor = backgroundColor,
          contentColor = contentColor,
          disabledBackgroundColor = backgroundColor.copy(alpha = ContentAlpha.disabled),
          disabledContentColor = Color.White.copy(alpha = ContentAlpha.disabled),
      )
  // Elevation rises from 4 dp to 6 dp while pressed and drops to 0 dp when disabled.
  Button(
    onClick = onClick,
    modifier = resolvedModifier,
    elevation = ButtonDefaults.elevation(
      defaultElevation = 4.dp,
      pressedElevation = 6.dp,
      disabledElevation = 0.dp,
    ),
    shape = shape,
    colors = colors,
  ) {
    Row(
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // A null icon draws nothing here.
      icon?.invoke()
      Spacer(modifier = Modifier.width(8.dp))
      Text(
        text = label, style = Cloud9Theme.typography.paragraphSmall,
      )
    }
  }
}
