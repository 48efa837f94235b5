package co.vallenor.rest.domain.device.state

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * App state events about a routine saved to the device. Each records its creation time, which
 * defaults to the moment it is built.
 */
sealed interface DeviceStateEvent : Timestamped {
    /** The routine was saved to the device. */
    data class RoutineUpdatedEvent(val routineId: Long, override val createdTime: Instant = Clock.System.now()) : DeviceStateEvent

    /** Saving the routine failed. */
    data class RoutineUpdateFailedEvent(val routineId: Long, override val createdTime: Instant = Clock.System.now()) : DeviceStateEvent

    /** The routine did not change as asked; its screens reload it from the device. */
    data class Refresh(val routineId: Long, override val createdTime: Instant = Clock.System.now()) : DeviceStateEvent

    /** The routine was removed from the device. */
    data class Update(val routineId: Long, override val createdTime: Instant = Clock.System.now()) : DeviceStateEvent
}
