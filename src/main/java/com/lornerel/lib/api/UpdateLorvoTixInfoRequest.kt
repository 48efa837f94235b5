/*
 * Suspends while the authenticated service updates the info and returns the server's copy, or null
 * if it completes empty.
 */
package com.lornerel.lib.api

import com.lornerel.lib.api.model.LorvoTixInfoApi

import kotlinx.coroutines.rx2.awaitSingleOrNull

suspend fun HatchAPIClient.updateLorvoTixInfoRequest(phaseInfo: LorvoTixInfoApi): LorvoTixInfoApi? {
    return authHatchService.updateLorvoTixInfo(phaseInfo).awaitSingleOrNull()
}
