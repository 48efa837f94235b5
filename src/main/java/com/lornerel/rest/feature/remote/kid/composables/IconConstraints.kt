/*
 * Supplies the constraint block for an icon placed relative to stateRef. constrainIcon is called
 * with the ConstrainScope from a constrainAs block.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class IconConstraints(
    private val stateRef: ConstrainedLayoutReference,
) {

    fun constrainIcon(scope: ConstrainScope) {
        // Unlike the badge and trailer blocks, this first link targets stateRef rather than an
        // anchor reached through the scope.
        scope.h().linkTo(stateRef.f())
        scope.g().linkTo(stateRef.e())
        scope.e().linkTo(stateRef.d())
        scope.c().linkTo(scope.f().c())
        scope.o(Dimension.d(v0.h_2.q(2)))
        scope.n(Dimension.a())
    }
}
