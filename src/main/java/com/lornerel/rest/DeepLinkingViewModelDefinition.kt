/*
 * Builds a DeepLinkingViewModel from thirteen arguments: twelve are looked up in the scope by
 * reified type, and the last is the result of scope.appScope(). Injection parameters are never
 * read, so callers pass nothing.
 */
package com.lornerel.rest

import android.app.Application
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.HatchDebugModeLogger
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.deeplink.DeepLinkingViewModel
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import com.lornerel.rest.feature.autoConnect.AutoConnectHelper
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeepLinkingViewModelDefinition :
    Function2<Scope, ParametersHolder, DeepLinkingViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DeepLinkingViewModel {
        // Arguments follow the constructor positionally. Swapping two of them is a compile error
        // only when their types differ. Every scope.get here throws at creation if its type has no
        // definition in the graph, including Application.
        return DeepLinkingViewModel(
            scope.get<Application>(),
            scope.get<HBIotClient>(),
            scope.get<RHBPreferences>(),
            scope.get<HBDevicesManager>(),
            scope.get<MemberRepository>(),
            scope.get<ContentRepository>(),
            scope.get<AutoConnectHelper>(),
            scope.get<RHBAnalyticsManager>(),
            scope.get<HatchDebugModeLogger>(),
            scope.get<NightlightRepository>(),
            scope.get<GetSubscriberUseCase>(),
            scope.get<HBInAppPaymentsManager>(),
            scope.appScope()
        )
    }
}
