/*
 * Turns a raw SaveOutcome into the outcome callers receive. Unchanged failures pass straight
 * through, other failures are logged and returned as they are, and both success kinds update the
 * stored routines through dataManagement. The updated result is then combined with the original
 * outcome by toSaveResult. The routines and parentPerformanceMetricId held here exist only to feed
 * that update.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.device.DeviceLogFlowName
import com.lornerel.lib.domain.protocol.shadow.Log
import app.routine.BaseRoutine
import devicelog.DeviceLogger
import saveresult.SaveOutcome

private data class InternalSaveResult(
    private val deviceLogger: DeviceLogger,
    private val dataManagement: ObvaLorDataManagement,
    private val result: SaveOutcome,
    private val parentPerformanceMetricId: String?,

    private val routines: List<BaseRoutine>,
) {
    /**
     * Branch order matters: Unchanged is matched before the general SaveFailed case, so it is
     * returned without logging. Any outcome matched by no branch throws IllegalStateException from
     * error().
     */
    suspend fun getSaveResult(): SaveOutcome =
        when (result) {
            is SaveOutcome.SaveFailed.Unchanged -> {
                result
            }
            is SaveOutcome.SaveFailed -> {
                // The error's message is logged under the create-or-replace flow; the failed
                // outcome itself is returned unchanged.
                deviceLogger.log(
                    Log.Category.Routine,
                    DeviceLogFlowName.ObvaLor.CREATE_OR_REPLACE,
                    "Calling API",
                    result.error().message,
                )
                result
            }
            is SaveOutcome.SaveSucceeded.Routines -> {
                // Both success variants make the same update call, passing the outcome's provision
                // result.
                val updated =
                    dataManagement.updateRoutines(
                        routines,
                        result.provisionResult(),
                        DeviceLogFlowName.ObvaLor.CREATE_OR_REPLACE,
                        parentPerformanceMetricId,
                    )
                updated.toSaveResult(result)
            }
            is SaveOutcome.SaveSucceeded.Routine -> {
                val updated =
                    dataManagement.updateRoutines(
                        routines,
                        result.provisionResult(),
                        DeviceLogFlowName.ObvaLor.CREATE_OR_REPLACE,
                        parentPerformanceMetricId,
                    )
                updated.toSaveResult(result)
            }
            else -> {
                error("Result: $result is not supported here!")
            }
        }
}
