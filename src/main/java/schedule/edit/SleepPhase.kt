/*
 * The three phases Unwind, Sleep and Wake, whose ordinals follow this declared order.
 */
package schedule.edit

enum class SleepPhase {
    Unwind,
    Sleep,
    Wake
}
