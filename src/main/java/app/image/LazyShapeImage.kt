/*
 * Draws a solid shape from a shape source, centred in an outer box. The box carries the caller's
 * modifier and any accessibility description.
 */
package app.image

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.ui5.ImageSource
import app.ui5.buildString

@Composable
fun LazyShapeImage(
  modifier: Modifier,
  source: ImageSource.ShapeSource,
  description: String?,
) {
  // Update description
  val contentDescription: String? = source.description?.let {
    // Unlike LazyIcon, the source's own description wins here; the argument is used only when the
    // source has none.
    it.buildString()
  } ?: description

  // Append contentDescription modifier if a description is available
  val contentModifier = contentDescription?.let { modifier.semantics { this.contentDescription = it } } ?: modifier

  // Use shape builder
  Box(modifier = contentModifier, contentAlignment = Alignment.Center) {
    val useColor: Color =
      when (val color = source.color) {
        // An Unspecified colour falls back to the ambient content colour, so the shape follows its
        // surroundings.
        Color.Unspecified -> LocalContentColor.current
        else -> color
      }
    Box(modifier = Modifier.background(color = useColor, shape = source.shape).size(source.size))
  }
}
