/*
 * Wires DeviceRegistrationViewModel from fourteen bindings resolved in the given Koin scope. These
 * cover the device connection, the BLE device and its connection manager, IoT device lookup and
 * registry, preferences, analytics and onboarding use cases. No injected parameters are read, so
 * every value, including the BleDevice, must be resolvable from the scope passed to invoke.
 */
package app.di2

import analytics.bridge.MultiProviderAnalytics
import analytics.bridge.SetupAnalytics
import app.api.AppPreferences
import app.api.DeviceRepository
import app.api.IoTDeviceRepository
import app.syratra.AddLorviRenScheduledEvents
import app.device3.DeviceConnection
import app.deviceregistration.DeviceRegistrationViewModel
import app.iot.IoTDeviceScopeRegistry
import ble.BleDevice
import ble.BleDeviceConnectionManager
import co.vallenor.rest.data.api.HatchAPI
import onboarding3.SavePendingOnboardingStepUseCase
import onboarding3.ScheduleUpsellUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import promotion.ReviewPromptTracker

internal object ScopedCompositeViewModelDefinition :
    Definition<DeviceRegistrationViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceRegistrationViewModel {
        // Bindings resolve in the order written, so the first missing one is the one that throws.
        // analyticsTracker takes MultiProviderAnalytics itself rather than the AnalyticsTracker
        // binding.
        return DeviceRegistrationViewModel(
            hatchAPI = scope.get<HatchAPI>(),
            deviceConnection = scope.get<DeviceConnection>(),
            analyticsTracker = scope.get<MultiProviderAnalytics>(),
            deviceRepository = scope.get<DeviceRepository>(),
            appPreferences = scope.get<AppPreferences>(),
            reviewPromptTracker = scope.get<ReviewPromptTracker>(),
            savePendingOnboardingStepUseCase = scope.get<SavePendingOnboardingStepUseCase>(),
            setupAnalytics = scope.get<SetupAnalytics>(),
            addLorviRenScheduledEvents = scope.get<AddLorviRenScheduledEvents>(),
            scheduleUpsellUseCase = scope.get<ScheduleUpsellUseCase>(),
            bleDevice = scope.get<BleDevice>(),
            bleDeviceConnectionManager = scope.get<BleDeviceConnectionManager>(),
            iotDeviceScopeRegistry = scope.get<IoTDeviceScopeRegistry>(),
            iotDeviceRepository = scope.get<IoTDeviceRepository>(),
        )
    }
}
