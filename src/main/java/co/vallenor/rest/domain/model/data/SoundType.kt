/*
 * Enum of sound categories: none, basic or wind-down.
 */
package co.vallenor.rest.domain.model.data

enum class SoundType {
    NONE,
    BASIC,
    WIND_DOWN,
}
