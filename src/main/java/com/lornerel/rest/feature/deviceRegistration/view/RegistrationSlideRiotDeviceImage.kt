/*
 * Constraint block, applied as a function on a ConstrainScope. It stretches an element across the
 * parent's width and from the parent's top down to the given reference's bottom, less a margin.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class RegistrationSlideRiotDeviceImage(
    private val deviceImage: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    @Suppress("MagicNumber")
    override fun invoke(scope: ConstrainScope): Unit = with(scope) {
        // Both sizes fill the space between the linked anchors, so the element's size comes from
        // the links below.
        width = Dimension.fillToConstraints
        height = Dimension.fillToConstraints
        linkTo(
            start = parent.start,
            end = parent.end,
            top = parent.top,
            bottom = deviceImage.bottom,
            bottomMargin = 37.dp
        )
    }
}
