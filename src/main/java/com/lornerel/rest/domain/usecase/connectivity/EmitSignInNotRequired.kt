/*
 * Emits true when the client reports that provider sign-in is not required, and false otherwise.
 */
package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.lib.connectivity.HBIotClient

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitSignInNotRequired(
    iotClient: HBIotClient
) {
    emit(iotClient.isProviderSignInRequired().not())
}
