/*
 * Awaits the info for a MAC address, returning null when the result is empty; this call logs
 * nothing.
 */
package com.lornerel.lib.api

import com.lornerel.lib.api.model.LorvoTixInfoApi
import kotlinx.coroutines.rx2.awaitSingleOrNull

internal suspend fun HatchAPIClient.getLorvoTixInfoCall(macAddress: String): LorvoTixInfoApi? {
    return authHatchService.getLorvoTixInfo(macAddress).awaitSingleOrNull()
}
