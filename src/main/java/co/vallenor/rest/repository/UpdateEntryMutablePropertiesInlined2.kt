/*
 * Hands the routines and log flow name to one delegate and returns its ErrorReport unchanged.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.device.DeviceLogFlowName
import app.routine.BaseRoutine
import v5.ErrorReport

/**
 * Local routines state is not touched here, so failure has nothing to revert.
 */
private suspend fun ScheduledRoutinesRepositoryImpl.updateEntryMutablePropertiesByFlow(
  routines: List<BaseRoutine>,
  logFlowName: DeviceLogFlowName,
): ErrorReport = resumeUpdateServerMutablePropertiesByFlow(
  routines = routines,
  logFlowName = logFlowName,
)
