/*
 * Stateless object holding a title's constraint block. Every link in applyConstraints goes to
 * anchors reached through the scope, so it takes no layout references.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object TitleConstraints {

    fun applyConstraints(scope: ConstrainScope) {
        scope.h().linkTo(scope.f().f())
        scope.g().linkTo(scope.f().e())
        scope.e().linkTo(scope.f().d())
        scope.o(Dimension.a())
        scope.n(Dimension.c())
    }

}
