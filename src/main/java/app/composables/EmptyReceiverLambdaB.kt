package app.composables

import app.routine2.RoutineAction
import app.ui5.ConsumableEvent

/**
 * Ignores every event it receives; invoke and applyTo behave the same.
 */
object EmptyReceiverLambdaB : (ConsumableEvent<RoutineAction>) -> Unit {
    fun applyTo(receiver: ConsumableEvent<RoutineAction>) {

    }

    override fun invoke(p: ConsumableEvent<RoutineAction>) = applyTo(p)
}
