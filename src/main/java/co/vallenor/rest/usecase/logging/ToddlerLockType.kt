/*
 * Labels the three toddler lock modes: off, always on, scheduled.
 */
package co.vallenor.rest.usecase.logging

enum class ToddlerLockType(val type: String) {
    DISABLED("Disabled"),
    ALWAYS_ON("Always On"),
    CUSTOM("Custom Schedule")
}
