/*
 * Builds an AutoConnectViewModel for Koin and ignores the injection parameters. Twelve
 * dependencies are resolved from the given scope by class, and the thirteenth argument is the
 * result of scope.appScope(). The object implements Function2, so it can be used wherever Koin
 * expects a definition lambda that takes a Scope and a ParametersHolder.
 */
package com.lornerel.rest

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.HatchDebugModeLogger
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.usecase.FetchMessagesUseCase
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import com.lornerel.rest.domain.usecase.daldarix.UnscheduleRemindersUseCase
import com.lornerel.rest.feature.autoConnect.AutoConnectHelper
import com.lornerel.rest.feature.autoConnect.viewModel.AutoConnectViewModel
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AutoConnectViewModelDefinition :
    Function2<Scope, ParametersHolder, AutoConnectViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AutoConnectViewModel {
        // Arguments are positional, so they must stay in the view model's constructor order. Each
        // scope.get throws at creation time if the graph has no definition for that class. Adding
        // a dependency therefore needs both a constructor slot here and a registration for its
        // type.
        return AutoConnectViewModel(
            scope.get(RHBPreferences::class),
            scope.get(MemberRepository::class),
            scope.get(ContentRepository::class),
            scope.get(RHBAnalyticsManager::class),
            scope.get(HatchDebugModeLogger::class),
            scope.get(FirebaseRemoteConfig::class),
            scope.get(HBInAppPaymentsManager::class),
            scope.get(ConfigRepository::class),
            scope.get(UnscheduleRemindersUseCase::class),
            scope.get(FetchMessagesUseCase::class),
            scope.get(AutoConnectHelper::class),
            scope.get(GetSubscriberUseCase::class),
            scope.appScope()
        )
    }
}
