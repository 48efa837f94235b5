/*
 * Koin definition that builds a RestoreRemoteViewModel for one device. The device MAC and a
 * SavedStateHandle come from the caller's parameters. The Application comes from the Android
 * context Koin was started with. All other collaborators, such as repositories, use cases,
 * analytics, payments and a shared view-state flow, are resolved from the Koin scope. One
 * dependency is found by a string qualifier rather than by class alone, so its registration must
 * use that exact name. Each call returns a fresh instance.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle
import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.model.data.GetPlayableSound
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.repository.PlayHistoryRepository
import com.lornerel.rest.domain.usecase.FetchMessagesUseCase
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.onboarding.GetRestoreQuizVariant
import com.lornerel.rest.domain.usecase.restore.DefaultRestoreAlarmUseCase
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.storage.RHBPreferences
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object RestoreRemoteViewModelFactory : (Scope, ParametersHolder) -> RestoreRemoteViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreRemoteViewModel {
        // Parameter 0 must be the MAC as a String, or resolution fails. The SavedStateHandle is
        // matched by type wherever it sits in the parameters. androidApplication() needs Koin to
        // have been started with an Android context. The view-state flow is looked up by the name
        // "RestoreRemoteViewStateFlow", with its type inferred from the constructor parameter, so
        // both the name and the type must match a registered definition. Every other argument is
        // resolved by class and fails if no definition exists.
        return RestoreRemoteViewModel(
            deviceMac = parameters.elementAt(0, String::class),
            application = scope.androidApplication(),
            devicesManager = scope.get(HBDevicesManager::class),
            savedStateHandle = parameters.get<SavedStateHandle>(),
            nightlightRepository = scope.get(NightlightRepository::class),
            connectToIoTDeviceUseCase = scope.get(ConnectToIoTDeviceUseCase::class),
            configRepository = scope.get(ConfigRepository::class),
            contentRepository = scope.get(ContentRepository::class),
            playHistoryRepository = scope.get(PlayHistoryRepository::class),
            amplify = scope.get(Amplify::class),
            analyticsManager = scope.get(RHBAnalyticsManager::class),
            fetchMessagesUseCase = scope.get(FetchMessagesUseCase::class),
            defaultRestoreAlarmUseCase = scope.get(DefaultRestoreAlarmUseCase::class),
            inAppPaymentsManager = scope.get(HBInAppPaymentsManager::class),
            restoreRemoteViewStateFlow = scope.get(qualifier = named("RestoreRemoteViewStateFlow")),
            preferences = scope.get(RHBPreferences::class),
            getRestoreQuizVariant = scope.get(GetRestoreQuizVariant::class),
            getPlayableSound = scope.get(GetPlayableSound::class),
        )
    }
}
