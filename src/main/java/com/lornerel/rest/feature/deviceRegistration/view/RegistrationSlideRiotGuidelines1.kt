/*
 * Places an element between two vertical guidelines. Vertically it sits between upperBlock's
 * bottom and dotLine's top, with an MD gap on each side.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

import com.lornerel.rest.theme.Spacing

private class RegistrationSlideRiotGuidelines1(
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val upperBlock: ConstrainedLayoutReference,
    private val dotLine: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope): Unit = with(scope) {
        start.linkTo(startGuideline)
        end.linkTo(endGuideline)
        top.linkTo(upperBlock.bottom, Spacing.MD)
        bottom.linkTo(dotLine.top, Spacing.MD)
        // Width spans exactly the distance between the guidelines.
        width = Dimension.fillToConstraints
        // Height wraps its content but may shrink when the gap between upperBlock and dotLine is
        // smaller than that content.
        height = Dimension.preferredWrapContent
    }
}
