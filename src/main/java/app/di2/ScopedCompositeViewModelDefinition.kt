package app.di2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import ble.BleDevice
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

/**
 * Registered in BLE-bound scopes: the device being registered is the scope's BleDevice, whose MAC
 * address the view model binds to. The SavedStateHandle comes with the view model's parameters;
 * everything else is resolved from the scope.
 */
internal object ScopedCompositeViewModelDefinition :
    Definition<DeviceRegistrationViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceRegistrationViewModel {
        return DeviceRegistrationViewModel(
            macAddress = scope.get<BleDevice>().macAddress,
            application = scope.get<Application>(),
            devicesManager = scope.get<HBDevicesManager>(),
            savedStateHandle = parameters.get<SavedStateHandle>(),
            hatchAPI = scope.get<HatchAPI>(),
            iotClient = scope.get<HBIotClient>(),
            analyticsManager = scope.get<RHBAnalyticsManager>(),
            nightlightRepository = scope.get<NightlightRepository>(),
            rhbPreferences = scope.get<RHBPreferences>(),
            connectToIoTDeviceUseCase = scope.get<ConnectToIoTDeviceUseCase>(),
            npsSurveyManagementUseCase = scope.get<NPSSurveyManagementUseCase>(),
            savePendingOnboardingStepUseCase = scope.get<SavePendingOnboardingStepUseCase>(),
            registrationTracing = scope.get<RegistrationTracing>(),
        )
    }
}
