/*
 * Builds an invisible spacer: zero width and MD tall. It is centred between deviceImage's bottom
 * and stepMessage's top, so other elements can use it as an anchor in that gap.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.lornerel.rest.theme.Spacing

private class RegistrationSlideRiotLowerBlock(
    private val deviceImage: ConstrainedLayoutReference,
    private val stepMessage: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    @Suppress("MagicNumber")
    override fun invoke(scope: ConstrainScope): Unit = with(scope) {
        linkTo(
            top = deviceImage.bottom,
            bottom = stepMessage.top,
            start = parent.start,
            end = parent.end,
        )
        // Zero width keeps the spacer from taking any horizontal room.
        width = Dimension.value(0.dp)
        height = Dimension.value(Spacing.MD)
    }
}
