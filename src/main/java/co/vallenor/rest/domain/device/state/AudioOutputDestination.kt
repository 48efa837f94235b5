/*
 * Defines two constants, each holding a fixed string code alongside its enum name.
 */
package co.vallenor.rest.domain.device.state

enum class AudioOutputDestination(val code: String) {
    BT_AUDIO("btAudio"),
    LAMP("lamp")
}
