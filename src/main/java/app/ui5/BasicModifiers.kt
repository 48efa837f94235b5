/*
 * Modifier extensions that set content opacity and, when content is hidden, mark it disabled in
 * the semantics tree; the visibility variant can animate the change, so it runs inside composed to
 * reach composable state.
 */
package app.ui5

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.semantics

fun Modifier.applyEnabledAlpha(enabled: Boolean, enabledAlpha: Float = 1f, disabledAlphaReduction: Float = 0.5f): Modifier {
    // The disabled alpha is a subtraction, not a factor: with defaults 1 − 0.5 = 0.5, and
    // enabledAlpha 0.8 gives 0.3.
    val alpha = if (enabled) enabledAlpha else enabledAlpha - disabledAlphaReduction
    return this.alpha(alpha)
}

fun Modifier.hideFromAccessibility(): Modifier {
    return this.alpha(0f).semantics {
        disabled()
    }
}

fun Modifier.visibleOrInvisible(visible: Boolean, animate: Boolean = false): Modifier {
    return composed {
        var alpha = if (visible) 1f else 0f
        // While animating, alpha passes through values between 0 and 1, so the semantics mark
        // below applies only once it reaches exactly 0.
        if (animate) alpha = animateFloatAsState(targetValue = alpha, label = "visible/invisible alpha").value
        var modifier = this.alpha(alpha)
        // Fully transparent content is also marked in the semantics tree
        if (alpha == 0f) modifier = modifier.then(modifier.semantics {
            disabled()
        })
        modifier
    }
}
