/*
 * Ignores routine-action events: invoke forwards to applyTo, whose empty body neither reads nor
 * consumes the event.
 */
package app.composables

import app.routine2.RoutineAction
import app.ui5.ConsumableEvent

object EmptyReceiverLambdaA : (ConsumableEvent<RoutineAction>) -> Unit {
    fun applyTo(event: ConsumableEvent<RoutineAction>) {

    }

    override fun invoke(event: ConsumableEvent<RoutineAction>) = applyTo(event)
}
