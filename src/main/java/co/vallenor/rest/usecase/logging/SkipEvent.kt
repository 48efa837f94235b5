/*
 * Each skip constant carries a label different from its name.
 */
package co.vallenor.rest.usecase.logging

enum class SkipEvent(val value: String) {
    Full("Full Onboarding Skip"),
    Persona("Quiz Flow Skip"),
    Alarm("Alarm Adjustment Skip")
}
