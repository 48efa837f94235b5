/*
 * Fixed set of sleep profile kinds; ordinals follow declaration order.
 */
package app.routine

enum class SleepProfile {
    MidnightContemplator,
    Escapist,
    MoonsCompanion,
    Hibernator,
    SweetDreamer
}
