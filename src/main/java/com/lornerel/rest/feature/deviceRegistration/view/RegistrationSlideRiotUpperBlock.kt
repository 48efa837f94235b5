/*
 * Centres an element horizontally between two guidelines. Vertically it sits between upperBlock's
 * bottom and lowerSpaceImage's top, with MD margins.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

import com.lornerel.rest.theme.Spacing

private class RegistrationSlideRiotUpperBlock(
    private val upperBlock: ConstrainedLayoutReference,
    private val lowerSpaceImage: ConstrainedLayoutReference,
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope): Unit = with(scope) {
        // The positional order is start, top, end, bottom. No size is set, so the element keeps
        // its default size, centred in both gaps.
        linkTo(
            startGuideline,
            upperBlock.bottom,
            endGuideline,
            lowerSpaceImage.top,
            topMargin = Spacing.MD,
            bottomMargin = Spacing.MD
        )
    }
}
