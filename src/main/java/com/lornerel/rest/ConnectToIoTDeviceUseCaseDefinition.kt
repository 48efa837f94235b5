/*
 * Builds a ConnectToIoTDeviceUseCase for Koin by resolving each of its eight collaborators from
 * the calling scope and passing them by name to the constructor. The object has the same shape as
 * a Koin definition, so it can be registered wherever a definition lambda is expected.
 */
package com.lornerel.rest

import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.ApplicationRepository
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.storage.RHBPreferences

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConnectToIoTDeviceUseCaseDefinition : (Scope, ParametersHolder) -> ConnectToIoTDeviceUseCase {
    /**
     * Each scope.get fails if its type has no definition visible from this scope, and then no use
     * case is built. The parameters holder is never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConnectToIoTDeviceUseCase =
        ConnectToIoTDeviceUseCase(
            iotClient = scope.get<HBIotClient>(),
            rhbPreferences = scope.get<RHBPreferences>(),
            memberRepository = scope.get<MemberRepository>(),
            configRepository = scope.get<ConfigRepository>(),
            nightlightRepository = scope.get<NightlightRepository>(),
            applicationRepository = scope.get<ApplicationRepository>(),
            analyticsManager = scope.get<RHBAnalyticsManager>(),
            inAppPaymentsManager = scope.get<HBInAppPaymentsManager>()
        )
}
