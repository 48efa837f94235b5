/*
 * Accepts a selected SleepPhase and discards it, so nothing happens on selection.
 */
package calvalor

import schedule.edit.SleepPhase

private object IgnoreModeSelection : (SleepPhase) -> Unit {
    override fun invoke(mode: SleepPhase) = Unit
}
