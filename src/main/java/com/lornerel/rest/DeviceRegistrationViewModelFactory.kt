/*
 * Koin definition that builds a DeviceRegistrationViewModel for one device. It mixes two sources:
 * the MAC address and SavedStateHandle come from the caller's parameters, and every other
 * dependency is looked up in the Koin scope by its class. A new instance is built on each
 * invocation, so whatever scope the definition is registered under decides how long the view model
 * lives. The caller must pass the MAC string first, and a SavedStateHandle anywhere in the
 * parameters, before the scope lookups can matter.
 */
package com.lornerel.rest

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.analytics.RegistrationTracing
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.onboarding.SavePendingOnboardingStepUseCase
import com.lornerel.rest.feature.deviceRegistration.viewModel.DeviceRegistrationViewModel
import com.lornerel.rest.feature.nps.usecase.NPSSurveyManagementUseCase
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceRegistrationViewModelFactory :
    (Scope, ParametersHolder) -> DeviceRegistrationViewModel {

    /**
     * The MAC is read by position, so parameter 0 must be a String, or resolution fails. The
     * SavedStateHandle is found by its type, not its position. Each scope.get call fails if that
     * class has no registered definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = DeviceRegistrationViewModel(
        macAddress = parameters.elementAt(0, String::class),
        application = scope.get(Application::class),
        devicesManager = scope.get(HBDevicesManager::class),
        savedStateHandle = parameters.get<SavedStateHandle>(),
        hatchAPI = scope.get(HatchAPI::class),
        iotClient = scope.get(HBIotClient::class),
        analyticsManager = scope.get(RHBAnalyticsManager::class),
        nightlightRepository = scope.get(NightlightRepository::class),
        rhbPreferences = scope.get(RHBPreferences::class),
        connectToIoTDeviceUseCase = scope.get(ConnectToIoTDeviceUseCase::class),
        npsSurveyManagementUseCase = scope.get(NPSSurveyManagementUseCase::class),
        savePendingOnboardingStepUseCase = scope.get(SavePendingOnboardingStepUseCase::class),
        registrationTracing = scope.get(RegistrationTracing::class)
    )
}
