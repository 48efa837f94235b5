/*
 * Four schedule modes, each paired with its lowercase string value.
 */
package co.vallenor.rest.domain.device.state

enum class ScheduleMode(val value: String) {
    ALWAYS("always"),
    NEVER("never"),
    ROUTINES("routines"),
    CUSTOM("custom")
}
