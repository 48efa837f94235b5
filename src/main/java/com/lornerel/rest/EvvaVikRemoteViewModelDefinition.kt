package com.lornerel.rest

import com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds EvvaVikRemoteViewModel from two call parameters and fourteen scope lookups. The device
 * id String must be parameter 0 and a SavedStateHandle must also be passed; every other argument
 * needs its own Koin definition.
 */
internal object EvvaVikRemoteViewModelDefinition : (Scope, ParametersHolder) -> EvvaVikRemoteViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EvvaVikRemoteViewModel {
        return EvvaVikRemoteViewModel(
            macAddress = parameters.elementAt(0, String::class),
            application = scope.get(),
            devicesManager = scope.get(),
            savedStateHandle = parameters.get(),
            amplify = scope.get(),
            analyticsManager = scope.get(),
            mediaPlayerManager = scope.get(),
            configRepository = scope.get(),
            contentRepository = scope.get(),
            playHistoryRepository = scope.get(),
            getSubscriberUseCase = scope.get(),
            connectToIoTDeviceUseCase = scope.get(),
            fetchMessagesUseCase = scope.get(),
            getFeaturedContentItemUseCase = scope.get(),
            inAppPaymentsManager = scope.get(),
            logAppControl = scope.get(),
        )
    }
}
