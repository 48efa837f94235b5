/*
 * Routine lifecycle outcomes: deleted, error or saved. Each carries its routine id and a
 * createdTime that defaults to the clock reading when the object is built.
 */
package co.vallenor.rest.domain.device.state

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

sealed interface RoutineState : Timestamped {
    data class Deleted(val routineId: Long, override val createdTime: Instant = Clock.System.now()) : RoutineState
    data class Error(val routineId: Long, override val createdTime: Instant = Clock.System.now()) : RoutineState
    data class Saved(val routineId: Long, override val createdTime: Instant = Clock.System.now()) : RoutineState
}
