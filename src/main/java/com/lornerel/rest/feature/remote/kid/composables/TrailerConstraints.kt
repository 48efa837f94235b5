/*
 * Provides a trailer's constraint block, linked partly to stateRef. constrainTrailer runs on the
 * ConstrainScope of a constrainAs call.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TrailerConstraints(
    private val stateRef: ConstrainedLayoutReference,
) {

    fun constrainTrailer(scope: ConstrainScope) {
        scope.h().linkTo(scope.f().f())
        scope.g().linkTo(stateRef.e())
        scope.e().linkTo(stateRef.d())
        // This link targets stateRef, where the otherwise matching BadgeConstraints block uses an
        // anchor reached through the scope.
        scope.c().linkTo(stateRef.f())
        scope.o(Dimension.d(v0.h_2.q(2)))
        scope.n(Dimension.a())
    }

}
