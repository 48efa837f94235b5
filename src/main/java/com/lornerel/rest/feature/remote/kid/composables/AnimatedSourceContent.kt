/*
 * Renders a step's label inside an animated-visibility scope, taking its text from the
 * KidStepState held by this instance.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.feature.remote.kid.model.KidStepState

internal class AnimatedSourceContent(
    private val state: KidStepState,
) {

    @Composable
    fun AnimatedVisibilityScope.renderSource() {
        // When expandedText is null, the label falls back to StringSource.json(), so KidStepLabel
        // gets a source even without expanded text.
        val source = state.data.expandedText ?: StringSource.json()
        KidStepLabel(source)
    }
}
