/*
 * Lists the routine steps in the order their rows appear.
 */
package app.quiz

enum class BedtimeStepType {
    UNWIND,
    SLEEP,
    WAKE,
}
