/*
 * Turns the scope's current constraints into a ConstraintSet and passes it on. While either state
 * is still null, it stores the set in both start and end; once both are set, each later call sends
 * the set through the channel.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.o0_2
import kotlinx.coroutines.channels.Channel

internal class ConstraintLayoutLambda21Action(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val channel: Channel<ConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        val constraintSet = o0_2(scope.g().clone())
        // Once both states are set, later constraint changes are pushed through the channel.
        if (start.value != null && end.value != null) {
            // trySend does not suspend, and its result is ignored, so a set the channel cannot
            // accept is dropped.
            channel.trySend(constraintSet)
            return
        }
        start.value = constraintSet
        // Example: on the first call both states are null, so start and end both get set A; on the
        // second call both are non-null, so set B goes to the channel.
        end.value = start.value
    }
}
