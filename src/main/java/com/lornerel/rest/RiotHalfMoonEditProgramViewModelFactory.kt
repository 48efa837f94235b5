/*
 * Builds a RiotHalfMoonEditProgramViewModel from one device resolved from the Koin scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.riot.editProgram.RiotHalfMoonEditProgramViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RiotHalfMoonEditProgramViewModelFactory :
    Function2<Scope, ParametersHolder, RiotHalfMoonEditProgramViewModel> {
    /**
     * Generics are erased at runtime, so Koin matches on HBIoTDevice alone and never checks the
     * NightlightDevice.State argument.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RiotHalfMoonEditProgramViewModel =
        RiotHalfMoonEditProgramViewModel(
            scope.get<HBIoTDevice<NightlightDevice.State, *, *>>()
        )
}
