/*
 * Holds the constraint block for a badge placed against stateRef. constrainBadge takes the
 * ConstrainScope from a constrainAs call and links the badge partly to stateRef and partly to
 * anchors reached through the scope.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class BadgeConstraints(
    private val stateRef: ConstrainedLayoutReference,
) {

    fun constrainBadge(scope: ConstrainScope) {
        scope.h().linkTo(scope.f().f())
        scope.g().linkTo(stateRef.e())
        scope.e().linkTo(stateRef.d())
        scope.c().linkTo(scope.f().c())
        scope.o(Dimension.d(v0.h_2.q(2)))
        scope.n(Dimension.a())
    }
}
