/*
 * Positions an element between deviceImage's bottom and stepMessage's top, with an LG gap on each
 * side. It is centred horizontally in the parent.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.atLeast

import com.lornerel.rest.theme.Spacing

private class RegistrationSlideRiotStepMessage(
    private val deviceImage: ConstrainedLayoutReference,
    private val stepMessage: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    @Suppress("MagicNumber")
    override fun invoke(scope: ConstrainScope): Unit = with(scope) {
        top.linkTo(deviceImage.bottom, Spacing.LG)
        bottom.linkTo(stepMessage.top, Spacing.LG)
        centerHorizontallyTo(parent)
        width = Dimension.preferredWrapContent
        // Wraps content but never drops below 96 dp. Short text still reserves this height between
        // the two neighbours.
        height = Dimension.preferredWrapContent.atLeast(96.dp)
    }
}
