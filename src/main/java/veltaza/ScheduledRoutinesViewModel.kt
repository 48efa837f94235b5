/*
 * Exposes the scheduled routines that the use case returns for AbstractCue's class, fetched once
 * when the ViewModel is built.
 */
package veltaza

import androidx.lifecycle.ViewModel
import app.routine.AbstractCue
import app.obvalor.GetAllScheduledRoutinesUseCase

class ScheduledRoutinesViewModel(
    getScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
) : ViewModel() {
    val routines = getScheduledRoutinesUseCase(AbstractCue::class)
}
