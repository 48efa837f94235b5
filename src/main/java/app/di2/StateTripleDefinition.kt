/*
 * Builds a SoundCirclePickerViewModel from a content player, a sleep-sound lookup and the device
 * state, all resolved from the scope.
 */
package app.di2

import app.content.playback.ContentPlayer
import app.content.usecase.GetRiotSleepSoundswithNoSound
import app.riot.viewmodel.SoundCirclePickerViewModel
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StateTripleDefinition : (Scope, ParametersHolder) -> SoundCirclePickerViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): SoundCirclePickerViewModel {
        // The ContentPlayer is handed over as playSound and the sound lookup as getSoundCategory.
        // The parameters are ignored, and any unresolved type makes creation throw.
        return SoundCirclePickerViewModel(
            playSound = scope.get<ContentPlayer>(),
            getSoundCategory = scope.get<GetRiotSleepSoundswithNoSound>(),
            deviceStateEmitter = scope.get<DeviceState>(),
        )
    }
}
