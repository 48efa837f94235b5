/*
 * Flips a section between collapsed and expanded on each run, reading the current value from the
 * shared mutable state and writing the opposite one back.
 */
package app.contentlibrary

import androidx.compose.runtime.MutableState

class ExpandToggleAction(
    private val state: MutableState<BedtimeRoutineSectionEvent>,
) : () -> Unit {
    override fun invoke() {
        // Any value other than these two leaves the state unchanged.
        when (state.readCollapseState()) {
            BedtimeRoutineSectionEvent.COLLAPSED -> state.writeCollapseState(BedtimeRoutineSectionEvent.EXPANDED)
            BedtimeRoutineSectionEvent.EXPANDED -> state.writeCollapseState(BedtimeRoutineSectionEvent.COLLAPSED)
            else -> Unit
        }
    }
}
