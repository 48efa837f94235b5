/*
 * Creates a PickerViewModel by combining two caller-supplied values, the PickerType and the
 * SavedStateHandle, with the scoped IoTDevice, the picker and transport-control use cases, and the
 * analytics manager.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.usecase.content.PickerType
import com.lornerel.rest.domain.usecase.content.PickerUseCase
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import com.lornerel.rest.feature.onboarding.viewModel.PickerViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PickerViewModelFactory : (Scope, ParametersHolder) -> PickerViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): PickerViewModel {
        // Taken from the scope, not the parameters, so the picker always works on whichever
        // IoTDevice that scope provides.
        val device: IoTDevice = scope.get()
        // The PickerType, like the SavedStateHandle below, must be among the values the caller
        // passes in.
        val pickerType: PickerType = params.get<PickerType>()
        val savedState = params.get<SavedStateHandle>()
        val puc = scope.get<PickerUseCase>()
        val transportControlsUseCase = scope.get<TransportControlsUseCase>()
        val analyticsManager = scope.get<RHBAnalyticsManager>()
        return PickerViewModel(
            device,
            pickerType,
            savedState,
            puc,
            transportControlsUseCase,
            analyticsManager
        )
    }
}
