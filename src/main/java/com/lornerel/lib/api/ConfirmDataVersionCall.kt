/*
 * Logs a confirmation's data version and success flag, then sends it and returns the ObvaLor list
 * the service gives back.
 */
package com.lornerel.lib.api

import com.lornerel.lib.api.model.DataVersionConfirmation
import com.lornerel.lib.api.model.ObvaLor
import timber.log.Timber

internal suspend fun HatchAPIClient.confirmDataVersionCall(
    confirmation: DataVersionConfirmation
): List<ObvaLor> {
    Timber.d(
        "Confirming dataVersion: %s - isSuccess: %s",
        confirmation.dataVersion,
        confirmation.isSuccess)
    return authHatchService.confirmDataVersion(confirmation)
}
