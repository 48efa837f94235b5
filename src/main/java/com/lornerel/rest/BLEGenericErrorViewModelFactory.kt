/*
 * Creates a BLEGenericErrorViewModel from a MAC address passed as the first Koin parameter and a
 * NightlightRepository resolved from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.feature.remote.BLEGenericErrorViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BLEGenericErrorViewModelFactory : Function2<Scope, ParametersHolder, BLEGenericErrorViewModel> {
    /**
     * The address must be a String at index 0, and the repository is passed by position after it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): BLEGenericErrorViewModel = BLEGenericErrorViewModel(
        macAddress = parameters.elementAt(0, String::class),
        scope.get<NightlightRepository>()
    )
}
