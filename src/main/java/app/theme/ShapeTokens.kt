/*
 * Defines two Material Shapes sets and Shapes extensions that name the dialog, button, pill and
 * card shapes. The dialog, button and pill results ignore the receiver, while cardShape reads the
 * receiver's medium slot.
 */
package app.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

internal val pillShapes = Shapes(
    small = RoundedCornerShape(40.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(100.dp),
)

internal val smallShapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(0.dp),
)

internal fun Shapes.dialog(): RoundedCornerShape = RoundedCornerShape(16.dp)
internal fun Shapes.button(): RoundedCornerShape = CircleShape
/**
 * Compose clamps each corner to half the shorter side, so 100dp corners draw a stadium on most
 * components.
 */
internal fun Shapes.pill(): CornerBasedShape = pillShapes.large
/**
 * Cards take the medium shape, as Material cards do.
 */
internal fun Shapes.cardShape(): CornerBasedShape = medium
