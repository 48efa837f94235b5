/*
 * Pairs a slideshow section's background image with optional weight and height sizing values.
 */
package slideshow

import androidx.compose.ui.unit.Dp
import app.ui5.ImageSource2

data class SectionalBackgroundConfig(val image: ImageSource2, val weight: Float? = null, val height: Dp? = null)
