/*
 * Separates sleep steps from unwind steps; SLEEP has ordinal 0.
 */
package co.vallenor.rest.domain.model.data

enum class StepType {
    SLEEP,
    UNWIND;
}
