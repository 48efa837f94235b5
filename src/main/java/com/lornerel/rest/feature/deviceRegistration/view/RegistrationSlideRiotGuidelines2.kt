/*
 * Pins an element an MD margin below the parent's top and centres it between two vertical
 * guidelines. Its width and height both wrap content.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

import com.lornerel.rest.theme.Spacing

private class RegistrationSlideRiotGuidelines2(
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope): Unit = with(scope) {
        width = Dimension.preferredWrapContent
        height = Dimension.preferredWrapContent
        top.linkTo(parent.top, Spacing.MD)
        // Links both horizontal sides with a wrap-content width, which centres the element in the
        // gap. It can shrink if the gap is narrower.
        start.linkTo(startGuideline)
        end.linkTo(endGuideline)
    }
}
