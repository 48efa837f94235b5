/*
 * Builds a RoutinePreviewViewModel from four positional caller parameters plus three dependencies
 * resolved from the Koin scope.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.feature.routinePreview.viewModel.RoutinePreviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RoutinePreviewViewModelFactory : Function2<Scope, ParametersHolder, RoutinePreviewViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoutinePreviewViewModel {
        // Callers must pass two Strings and then two Longs, in that order. A missing slot or a
        // value of another type fails, so an Int in a Long slot fails too.
        val macAddress: String = parameters.elementAt(0, String::class)
        val dspName: String = parameters.elementAt(1, String::class)
        val iotTypeId: Long = parameters.elementAt(2, Long::class)
        val partnerId: Long = parameters.elementAt(3, Long::class)
        // SavedStateHandle comes from scope.get here, not from the parameters as in the
        // edit-program factory.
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
