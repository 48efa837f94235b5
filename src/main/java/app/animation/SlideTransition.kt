/*
 * Wraps Compose's vertical slide enter and exit transitions, forwarding both arguments unchanged;
 * by default the offset is the content's full height and the spring stops at IntOffset's
 * visibility threshold.
 */
package app.animation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.ui.unit.IntOffset

/**
 * With the identity default, a 200 px tall element enters from 200 px below its final position,
 * because positive y points down; pass a negating lambda such as { -it } to enter from above.
 */
fun slideInVertically(
    initialOffsetY: (Int) -> Int = InitialOffsetIdentity,
    animationSpec: FiniteAnimationSpec<IntOffset> = spring(
        visibilityThreshold = IntOffset.VisibilityThreshold
    )
): EnterTransition = androidx.compose.animation.slideInVertically(
    animationSpec = animationSpec,
    initialOffsetY = initialOffsetY
)

/**
 * Vertical Y depends on its own height
 * A composable's height is known only after measurement.
 * Therefore Y-targetOffset = { height -> height }
 */
fun slideOutVertically(
    targetOffsetY: (Int) -> Int = TargetOffsetIdentity,
    animationSpec: FiniteAnimationSpec<IntOffset> = spring(
        visibilityThreshold = IntOffset.VisibilityThreshold
    )
): ExitTransition = androidx.compose.animation.slideOutVertically(
    animationSpec = animationSpec,
    targetOffsetY = targetOffsetY
)
