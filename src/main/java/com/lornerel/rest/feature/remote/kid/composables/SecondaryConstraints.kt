/*
 * Constrains a secondary element between two references: one link follows primaryRef, and another
 * follows secondaryRef with a padding offset.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class SecondaryConstraints(
    private val primaryRef: ConstrainedLayoutReference,
    private val secondaryRef: ConstrainedLayoutReference,
) {

    fun constrainSecondary(scope: ConstrainScope) {
        scope.h().linkTo(primaryRef.c())
        // The margin here is verticalPadding, the same value StepCardContent uses for the menu's
        // first link.
        scope.g().linkTo(secondaryRef.d(), verticalPadding)
        scope.c().linkTo(scope.f().c())
        scope.o(Dimension.c())
        scope.n(Dimension.c())
    }
}
