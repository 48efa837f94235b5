/*
 * Analytics labels for the two reportable onboarding routine choices.
 */
package com.lornerel.rest.analytics

internal enum class RoutineSetupAction(val action: String) {
  WAKE_UP("Wake Up"),
  BED_TIME("Bedtime")
}
