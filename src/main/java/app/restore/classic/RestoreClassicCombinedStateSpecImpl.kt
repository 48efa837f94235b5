package app.restore.classic

import app.core.DeviceStateFlow
import app.restore.classic.RestoreClassicCombinedState.RequestStatus
import app.state.LoadState
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The alarm and routine request/acknowledge fields of every state the device reports, as one
 * combined state per device state.
 */
class RestoreClassicCombinedStateSpecImpl(
    commandResponse: DeviceStateFlow,
) : RestoreClassicCombinedStateSpec,
    Flow<RestoreClassicCombinedState> by commandResponse.map({ it.toCombinedState() })

private fun NightlightDeviceState.toCombinedState() = RestoreClassicCombinedState(
    requestedAlarmIds = requestedAlarmIds.orEmpty(),
    requestedAlarmIdsStatus = requestedAlarmIdsStatus?.toRequestStatus(),
    requestedAlarmIdsReason = requestedAlarmIdsReason?.value,
    alarmIds = alarmIds,
    routineId = routineId,
    requestedRoutineId = requestedRoutineId,
    requestedRoutineStatus = requestedRoutineStatus?.toRequestStatus(),
    requestedRoutineReason = requestedRoutineReason?.value,
)

// Both enums name the same four request states.
private fun LoadState.toRequestStatus() = RequestStatus.valueOf(name)
