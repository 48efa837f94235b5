package co.vallenor.rest.repository

import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.model.data.ObvaLor2
import v5.ErrorReport

/**
 * Passes straight through, so no local list is replaced or reverted here.
 */
private suspend fun ScheduledRoutinesRepositoryImpl.updateEntryMutablePropertiesByFlow(
  routines: List<ObvaLor2>,
  logFlowName: DeviceLogFlowName,
): ErrorReport = resumeUpdateServerMutablePropertiesByFlow(
  routines = routines,
  logFlowName = logFlowName,
)
