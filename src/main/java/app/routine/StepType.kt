/*
 * Lists the two types a Step2 can carry in its stepType field.
 */
package app.routine

enum class StepType {
    SLEEP,
    UNWIND
}
