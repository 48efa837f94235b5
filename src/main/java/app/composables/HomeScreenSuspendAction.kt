package app.composables

import app.routine2.RoutineAction
import app.ui5.ConsumableEvent

/**
 * The action receives the event before it is consumed, so keep this order.
 */
suspend fun HomeScreenSuspendAction(action: (ConsumableEvent<RoutineAction>) -> Unit, event: ConsumableEvent<RoutineAction>) {
    action(event)
    event.consume()
}
