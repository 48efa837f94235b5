package app.riot.viewmodel

import app.routine.AbstractCue

/**
 * Copies the cue with the display order that belongs to the given zero-based position.
 */
fun AbstractCue.withDisplayOrderAt(index: Int): AbstractCue = copyWithDisplayOrder(index)

/**
 * Display order is one-based, e.g. index 0 gives displayOrder 1 and index 4 gives 5.
 */
private fun AbstractCue.copyWithDisplayOrder(index: Int) = when (this) {
    is AbstractCue.UnscheduledCue -> copy(displayOrder = index + 1)
    is AbstractCue.ScheduledCue -> copy(displayOrder = index + 1)
}
