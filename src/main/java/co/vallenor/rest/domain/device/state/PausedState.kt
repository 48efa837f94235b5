/*
 * Enumerates three playback states: paused, playing, and unsupported.
 */
package co.vallenor.rest.domain.device.state

enum class PausedState {
    Paused,
    Playing,
    Unsupported
}
