package co.vallenor.rest.domain.logging

/**
 * The channel options available to play audio on.
 *
 * @param value Human-readable audio channel (ex. "Phone")
 */
enum class OutputMode constructor(val value: String) {
    /**
     * value is fixed per entry, so renaming a constant leaves it unchanged.
     */
    PHONE("Phone"),
    DEVICE("Device");
}
