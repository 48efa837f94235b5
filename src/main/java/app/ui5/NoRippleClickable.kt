/*
 * Keeps an enabled flag and click callback, and applies them to a given modifier as a clickable
 * that shows no visual indication.
 */
package app.ui5

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class NoRippleClickable(private val enabled: Boolean, private val onClick: () -> Unit) {
    // Clickable without an indication, so no ripple is drawn
    @Composable
    fun composeModifier(modifier: Modifier): Modifier {
        // Remembered so the same interaction source survives recompositions instead of being
        // recreated each time.
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(interactionSource = interactionSource, indication = null, enabled = enabled, onClick = { onClick() })
    }
}
