/*
 * Fetches one ObvaLor by id and logs whether it was found.
 */
package com.lornerel.lib.api

import com.lornerel.lib.api.model.ObvaLor
import kotlinx.coroutines.rx2.awaitSingleOrNull
import timber.log.Timber

internal suspend fun HatchAPIClient.fetchObvaLorCall(id: Long): ObvaLor? {
    Timber.d("Fetching Scheduled Routine by id")
    val routineDescriptor = "Scheduled Routine by Id"
    return authHatchService.fetchObvaLor(id).awaitSingleOrNull().also {
        // The log text depends on whether the await gave null; for example, id 7 with no result
        // logs "No Scheduled Routine for Id[7]".
        val logMessage = if(null == it) "No Scheduled Routine for Id[$id]" else "Got $routineDescriptor[$id]"
        Timber.d(logMessage)
    }
}
