package app.di2

import app.common.DefaultCoroutineScope
import app.playing.CurrentlyPlaying
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds CurrentlyPlaying; parameters are ignored.
 */
object EventFactory : Function2<Scope, ParametersHolder, CurrentlyPlaying> {
    override fun invoke(scope: Scope, it: ParametersHolder): CurrentlyPlaying {
        // sessionRepository is the app-wide DefaultCoroutineScope, while the others use plain get().
        return CurrentlyPlaying(
            productDataSource = scope.get(),
            sessionRepository = scope.get<DefaultCoroutineScope>(),
            deviceState = scope.get()
        )
    }

}
