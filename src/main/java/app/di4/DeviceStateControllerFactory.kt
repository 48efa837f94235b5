/*
 * Creates ShouldShowLowBattery from the scope's DeviceState, FeatureToggleRepository and
 * ResettableScope, passed positionally in that order. The call parameters play no part.
 */
package app.di4

import app.api.FeatureToggleRepository
import app.common.ResettableScope
import app.prompts.ShouldShowLowBattery
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeviceStateControllerFactory : Function2<Scope, ParametersHolder, ShouldShowLowBattery> {

    /**
     * If any of the three types lacks a definition visible from this scope, Koin throws and
     * nothing is built.
     */
    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): ShouldShowLowBattery =
        ShouldShowLowBattery(
            _scopedScope.get<DeviceState>(),
            _scopedScope.get<FeatureToggleRepository>(),
            _scopedScope.get<ResettableScope>(),
        )

    companion object {
        val instance = DeviceStateControllerFactory()
    }
}
