/*
 * Creates the AlarmStateViewModel from a StopPlay action, the Product, the device state and a
 * member lookup taken from the scope.
 */
package app.di2

import com.lornerel.rest.feature.remote.adult.viewModel.AlarmStateViewModel
import app.content.playback.StopPlay
import app.di4.GetMemberUseCase
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelPairDefinition : (Scope, ParametersHolder) -> AlarmStateViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AlarmStateViewModel {
        // No caller parameters are used, so every instance built from the same scope receives
        // whatever that scope resolves for these four types.
        return AlarmStateViewModel(
            stopPlay = scope.get<StopPlay>(),
            product = scope.get<Product>(),
            deviceState = scope.get<DeviceState>(),
            getMember = scope.get<GetMemberUseCase>(),
        )
    }
}
