/*
 * Enum of two routine setup kinds, each with a readable action label.
 */
package com.lornerel.rest.domain.model.onboarding

enum class RoutineSetupType(val action: String) {
    WAKE_UP("Wake Up"),
    BED_TIME("Bedtime"),
}
