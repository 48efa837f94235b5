/*
 * Holds one sparkle's fixed placement, size fraction and timing, plus the two Animatables that the
 * overlay animates and reads on each draw.
 */
package app.composables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import kotlin.time.Duration

internal data class SparkleState(
    val offset: Offset,
    val sizePercent: Float,
    val animationDelay: Duration,
    val animationDuration: Duration,
    val scale: Animatable<Float, AnimationVector1D>,
    val alpha: Animatable<Float, AnimationVector1D>,
)
