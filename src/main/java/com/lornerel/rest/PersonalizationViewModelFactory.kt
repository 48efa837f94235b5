/*
 * Builds a PersonalizationViewModel from dependencies resolved in the Koin scope plus one Boolean
 * supplied by the caller.
 */
package com.lornerel.rest

import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.feature.personalization.viewModel.PersonalizationViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PersonalizationViewModelFactory :
    Function2<Scope, ParametersHolder, PersonalizationViewModel> {
    /**
     * The caller must pass a Boolean as the first parameter; elementAt(0, Boolean::class) fails if
     * that slot is missing or holds another type. This factory takes the general IoTDeviceManager,
     * not the nightlight one.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PersonalizationViewModel =
        PersonalizationViewModel(
            scope.androidApplication(),
            scope.get<IoTDeviceManager<*>>(),
            parameters.elementAt(0, Boolean::class),
            scope.get<NightlightRepository>(),
            scope.get<RHBAnalyticsManager>()
        )
}
