/*
 * Logs how many edited scheduled routines are sent and the batch type, then returns the
 * authenticated service's confirmation for the batch update.
 */
package com.lornerel.lib.api

import com.lornerel.lib.api.model.ConfirmationData
import com.lornerel.lib.api.model.EditObvaLorBatch
import com.lornerel.lib.api.model.ObvaLor

import timber.log.Timber

suspend fun HatchAPIClient.updateScheduledRoutinesRequest(editedScheduledRoutines: EditObvaLorBatch): ConfirmationData<List<ObvaLor>> {
    Timber.d(
        "Updating Scheduled Routines[%d] type: %s",
        editedScheduledRoutines.mutableScheduledRoutines.size,
        editedScheduledRoutines.type
    )
    // The service result is returned as it comes, with no conversion or null handling here.
    return authHatchService
        .updateScheduledRoutines(editedScheduledRoutines)
}
