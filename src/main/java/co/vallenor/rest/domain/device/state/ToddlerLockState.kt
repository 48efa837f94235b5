package co.vallenor.rest.domain.device.state

/**
 * Pairs a turn-on mode with the times the lock switches on and off.
 */
data class ToddlerLockState(
    val turnOnMode: TurnOnMode,
    val onAt: TimeOfDay,
    val offAt: TimeOfDay
)
