/*
 * Forwards each selected SleepPhase unchanged to the handler supplied at construction.
 */
package calvalor

import schedule.edit.SleepPhase

private class ModeSelectionHandler(private val onSelected: (SleepPhase) -> Unit) : (SleepPhase) -> Unit {
    override fun invoke(mode: SleepPhase) = onSelected(mode)
}
