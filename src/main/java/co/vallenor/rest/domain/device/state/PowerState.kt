/*
 * Battery and charging snapshot; defaults describe a device with no battery and no charging
 * information.
 */
package co.vallenor.rest.domain.device.state

data class PowerState(
    val charge: Float = 0f,
    val hasBattery: Boolean = false,
    val chargingState: ChargingState? = null,
) {
    data class ChargingState(
        val pluggedIn: Boolean,
        val charging: Boolean,
        val onBase: Boolean,
    )
}
