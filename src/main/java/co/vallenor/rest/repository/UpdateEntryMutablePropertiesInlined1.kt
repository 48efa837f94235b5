package co.vallenor.rest.repository

import app.routine.BaseRoutine
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import v5.ErrorReport
import v5.Failure

private suspend fun ScheduledRoutinesRepositoryImpl.updateEntryMutablePropertiesReplaceLocal(
  routines: List<BaseRoutine>,
  routine: BaseRoutine,
  parentPerformanceMetricId: String,
): ErrorReport = coroutineScope {
  // Started first so the server request overlaps the local replacement.
  val updateServerJob = async {
    resumeUpdateServerMutableProperties(
      routine, parentPerformanceMetricId
    )
  }

  val oldList = dataManagement.routinesState().value as? ColorMapper.Loaded
    ?: run {
      // Cancel so the scope returns this failure without waiting on the job.
      updateServerJob.cancel()
      return@coroutineScope Failure(IllegalStateException("Current list of routines must not be null"))
    }

  // Combine the list of routines with the updates to the routine
  val updatesMap = routines.associateBy(BaseRoutine::id).toMutableMap()
  val combinedList = oldList.routines().mergeById(updatesMap)
  dataManagement.routinesState().value = ColorMapper.Loaded(combinedList)

  // Wait for the server update job to finish so we know its status
  val serverUpdateResult = updateServerJob.await()

  // If the server update fails, revert the local changes and return failure
  if (serverUpdateResult is ErrorReport.SaveFailed) {
    // Reverts only while the state still equals this write, so any newer value is kept.
    dataManagement.routinesState().compareAndSet(
      expect = ColorMapper.Loaded(combinedList),
      update = oldList,
    )
  }

  // Repeats the result above, so SaveFailed is still returned after the revert.
  updateServerJob.await()
}
