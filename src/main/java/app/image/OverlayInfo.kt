/*
 * Holds optional overlay text colours and a primary luminance value.
 */
package app.image

import androidx.compose.ui.graphics.Color

data class OverlayInfo(
  val titleTextColor: Color?,
  val bodyTextColor: Color?,
  val primaryLuminance: Float?
)
