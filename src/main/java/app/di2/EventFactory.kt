package app.di2

import app.playing.CurrentlyPlaying
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds CurrentlyPlaying; parameters are ignored.
 */
object EventFactory : Function2<Scope, ParametersHolder, CurrentlyPlaying> {
    override fun invoke(scope: Scope, it: ParametersHolder): CurrentlyPlaying {
        // sessionRepository comes through getSession(), while the others use plain get().
        return CurrentlyPlaying(
            productDataSource = scope.get(),
            sessionRepository = scope.getSession(),
            deviceState = scope.get()
        )
    }

}
