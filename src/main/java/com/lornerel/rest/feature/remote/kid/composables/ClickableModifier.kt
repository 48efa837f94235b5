/*
 * Adds a click handler to a modifier that forwards taps to the step card's callback, gated by the
 * enabled flag and with no visual press indication.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lornerel.rest.feature.remote.kid.model.KidStepState

class ClickableModifier(
    private val enabled: Boolean,
    private val state: KidStepState,
) {
    @Composable
    fun Modifier.composeClickable(): Modifier {

        // The interaction source is remembered so the same instance survives recomposition.
        val interactionSource = remember { MutableInteractionSource() }

        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = { state.obleZaCard.onClick() }
        )
    }
}
