package co.vallenor.rest.domain.device.state

/**
 * brightness is unsigned, so a negative value cannot be stored.
 */
data class ClockSettingsState(
    val brightness: UInt,
    val onAt: n40.m_2,
    val offAt: n40.m_2,
    val offMode: ClockOffMode,
    val twentyFourHour: Boolean,
    val powered: Boolean,
)
