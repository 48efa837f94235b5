/*
 * Builds a CirclePickerViewModel from three collaborators resolved out of the given Koin scope: a
 * color library lookup, a color player and the device state. The ParametersHolder is never read,
 * so callers need pass nothing.
 */
package app.di2

import app.content.playback.PlayColor
import app.content.usecase.GetRiotColorLibraryWithNoColor
import app.riot.viewmodel.CirclePickerViewModel
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CirclePickerViewModelDefinition : (Scope, ParametersHolder) -> CirclePickerViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): CirclePickerViewModel {
        // Each scope.get throws if the scope cannot resolve that type, so creation fails outright
        // rather than producing a half-built view model.
        return CirclePickerViewModel(
            getRiotColorLibraryWithNoColor = scope.get<GetRiotColorLibraryWithNoColor>(),
            playColor = scope.get<PlayColor>(),
            deviceStateEmitter = scope.get<DeviceState>(),
        )
    }
}
