package app.di4

import app.content.usecase.GetRiotMelviLorWithNoSound
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Two dependencies are typed by constructor position; injection parameters are ignored.
 */
internal val LightSessionFactory: Function2<Scope, ParametersHolder, GetRiotMelviLorWithNoSound> = lambda@{ scope, _ ->
    GetRiotMelviLorWithNoSound(
        scope.get(),
        scope.get(),
    )
}
