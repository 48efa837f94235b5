package co.vallenor.rest.repository

import app.routine.BaseRoutine
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import v5.ErrorReport
import v5.Failure

/**
 * Applies [routines] to the local list while [updateServerBlock] runs concurrently,
 * restoring the previous local list if the server update fails.
 */
private suspend fun ScheduledRoutinesRepositoryImpl.replaceLocalAndAwaitServerUpdate(
  routines: List<BaseRoutine>,
  updateServerBlock: suspend () -> ErrorReport,
): ErrorReport = coroutineScope {
  // Started first so the server request overlaps the local replacement.
  val updateServerJob = async {
    updateServerBlock()
  }

  val oldList = dataManagement.routinesState().value as? ColorMapper.Loaded
    ?: run {
      // Cancel so the scope returns this failure without waiting on the job.
      updateServerJob.cancel()
      return@coroutineScope Failure(IllegalStateException("Current list of routines must not be null"))
    }

  // With duplicate ids, the last routine with that id wins.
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
