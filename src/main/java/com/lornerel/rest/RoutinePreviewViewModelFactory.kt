package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.feature.routinePreview.viewModel.RoutinePreviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RoutinePreviewViewModelFactory : Function2<Scope, ParametersHolder, RoutinePreviewViewModel> {
    /**
     * Parameters are positional: 0 mac address, 1 display name, 2 IoT type id (Long), 3 partner id
     * (Long). Callers must pass them in this order and with these types.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoutinePreviewViewModel {
        val macAddress = parameters.elementAt<String>(0)
        val dspName = parameters.elementAt<String>(1)
        val iotTypeId = parameters.elementAt<Long>(2)
        val partnerId = parameters.elementAt<Long>(3)
        return RoutinePreviewViewModel(
            macAddress,
            dspName,
            iotTypeId,
            partnerId,
            scope.get<SavedStateHandle>(),
            scope.get<RHBAnalyticsManager>(),
            scope.get<IoTNightlightDeviceManager<*>>()
        )
    }
}
