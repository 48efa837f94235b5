package app.moments.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.ui.unit.IntSize

private class AnimationSpecProvider(
    private val reversed: AnimatedContentTransitionScope<Boolean>,
    private val duration: Int,
) : (IntSize, IntSize) -> FiniteAnimationSpec<IntSize> {
    // Resizes one axis during the first half, the other during the second half.
    override operator fun invoke(initialSize: IntSize, targetSize: IntSize): FiniteAnimationSpec<IntSize> =
        if (reversed.targetState) {
            // When reversed.targetState is true, width reaches its target at the midpoint and height
            // changes after it. With duration 200, the spec runs 400 ms with the corner at 200 ms.
            keyframes {
                IntSize(targetSize.width, initialSize.height) at duration
                durationMillis = duration * 2
            }
        } else {
            // Height reaches its target at the midpoint and width changes afterwards.
            keyframes {
                IntSize(initialSize.width, targetSize.height) at duration
                durationMillis = duration * 2
            }
        }
}
