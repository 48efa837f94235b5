package app.di2

import app.common.DefaultCoroutineScope
import belrivel.BelriVelViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BelriVelViewModel. Params is the only value taken from the caller.
 */
object SettingsViewModelFactory2 : Function2<Scope, ParametersHolder, BelriVelViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): BelriVelViewModel {
        // When the caller passes no Params, a default Params() is used instead of failing.
        // appScope is the app-wide DefaultCoroutineScope; every other dependency is resolved by its
        // constructor slot's type.
        return BelriVelViewModel(
            iotDevice = scope.get(),
            deviceStateEmitter = scope.get(),
            getCurrentlyPlaying = scope.get(),
            soundRepository = scope.get(),
            getSubscriberInfo = scope.get(),
            fetchSuperContent = scope.get(),
            stopPlay = scope.get(),
            pauseSound = scope.get(),
            contentPlayer = scope.get(),
            playColor = scope.get(),
            updatePlayingVolume = scope.get(),
            updatePlayingBrightness = scope.get(),
            startDeviceTimer = scope.get(),
            stopDeviceTimer = scope.get(),
            selectAudioOutputDestination = scope.get(),
            updateCurrentWindDownChannelItem = scope.get(),
            isUnderMaxAllowedSteps = scope.get(),
            logAppControl = scope.get(),
            logPageViewed = scope.get(),
            appScope = scope.get<DefaultCoroutineScope>(),
            params = params.getOrNull<BelriVelViewModel.Params>() ?: BelriVelViewModel.Params(),
        )
    }

}
