package app.di2

import com.lornerel.rest.feature.settings.viewModel.CyvoBexClockSettingsViewModel
import connectivity.iot.NightlightDeviceManager
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import settings.NightlightDeviceViewModel

/**
 * Builds the device settings' view model (NightlightDeviceSettingsFragment, InviteFragment) in a
 * device scope: the scope id is the device's MAC address, everything else resolves by type.
 */
internal object NightlightDeviceViewModelDefinition : (Scope, ParametersHolder) -> NightlightDeviceViewModel by ({ scope, _ ->
    NightlightDeviceViewModel(
        macAddress = scope.getDeviceMac(),
        application = scope.androidApplication(),
        deviceManager = scope.get<NightlightDeviceManager<*>>(),
        hatchAPI = scope.get(),
        nightlightRepository = scope.get(),
        alreViaRepository = scope.get(),
        addSecondaryUser = scope.get(),
        savePendingOnboardingStepUseCase = scope.get(),
        scheduleUpsellBottomSheet = scope.get(),
        pendingOneTimeEventsRepository = scope.get(),
        configRepository = scope.get(),
        addLorviRenScheduledEvents = scope.get(),
        deviceCompletedTaskRepository = scope.get(),
        submitted = scope.get(),
        deviceStateEmitter = scope.get(),
    )
})

/**
 * Builds the Rest+ clock settings' view model (CyvoBexClockSettingsFragment) in a device scope.
 */
internal object CyvoBexClockSettingsViewModelDefinition : (Scope, ParametersHolder) -> CyvoBexClockSettingsViewModel by ({ scope, _ ->
    CyvoBexClockSettingsViewModel(
        macAddress = scope.getDeviceMac(),
        application = scope.androidApplication(),
        deviceManager = scope.get<NightlightDeviceManager<*>>(),
    )
})
