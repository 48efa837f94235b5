/*
 * Turn-on modes with string values; ALWAYS and CUSTOM simplify to on.
 */
package co.vallenor.rest.domain.device.state

enum class TurnOnMode(val value: String, val simplifiesToOn: Boolean = false) {
    ALWAYS("always", true),
    NEVER("never"),
    CUSTOM("custom", true);
}
