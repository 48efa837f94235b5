/*
 * Saves an ObvaLor through authHatchService and returns the service's confirmation wrapping it.
 */
package com.lornerel.lib.api

import com.lornerel.lib.api.model.ConfirmationData
import com.lornerel.lib.api.model.ObvaLor
import timber.log.Timber

internal suspend fun HatchAPIClient.createObvaLorCall(
    obvaLor: ObvaLor
): ConfirmationData<ObvaLor> {

    val logStr = "Scheduled Routine type: " + obvaLor.type
    Timber.d("Saving $logStr")
    return authHatchService.createObvaLor(obvaLor).also {
        // The logged id comes from the returned confirmedData, not from the ObvaLor that was sent.
        Timber.d("Got Scheduled Routine[${it.confirmedData.id}]")
    }
}
