/*
 * Runs provider sign-in on the client with the given credentials and emits the Boolean result once
 * to this collector.
 */
package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.model.iot.CognitoCredentials

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitProviderSignIn(
    iotClient: HBIotClient,
    credentials: CognitoCredentials
) {
    emit(iotClient.executeProviderSignIn(credentials))
}
