/*
 * Device features, each mapped to a string code such as btAudio.
 */
package co.vallenor.rest.domain.device.state

enum class DeviceFeature(val code: String) {
    BT_AUDIO("btAudio"),
    LAMP("lamp"),
}
