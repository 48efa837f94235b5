/*
 * Shows the week picker inside a column, fading it in only once a week-picker state exists. The
 * column scope is held because the column version of AnimatedVisibility needs it as receiver. The
 * shown body is built by WeekdayVisibilityContent from the same nullable state.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.j0_2
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import obleza.KidRoutineListState

private class AnimatedVisibilityContent(
    private val columnScope: ColumnScope,
    private val state: KidRoutineListState.Success.Content.WeekPicker?,
) {
    @Composable
    fun Content(scope: LazyItemScope) {
        // The fade starts 200 ms after the state turns non-null and runs 850 ms, so the picker is
        // fully shown 1050 ms later. With ExitTransition.None it vanishes at once when the state
        // turns null.
        columnScope.AnimatedVisibility(
            visible = state != null,
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = 850,
                    delayMillis = 200,
                    easing = j0_2.e(),
                )
            ),
            exit = ExitTransition.None,
        ) { WeekdayVisibilityContent(state).run { Content() } }
    }
}
