/*
 * Offers two choices, fixed length or configurable length.
 */
package co.vallenor.rest.domain.model

enum class LengthMode {
    FixedLength,
    ConfigurableLength
}
