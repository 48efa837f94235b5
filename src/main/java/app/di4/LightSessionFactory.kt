/*
 * Builds GetRiotSleepSoundswithNoSound from two scope lookups, each typed by the constructor
 * parameter in its position. Passed parameters are ignored.
 */
package app.di4

import app.content.usecase.GetRiotSleepSoundswithNoSound
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val LightSessionFactory: Function2<Scope, ParametersHolder, GetRiotSleepSoundswithNoSound> = lambda@{ scope, _ ->
    GetRiotSleepSoundswithNoSound(
        scope.get(),
        scope.get(),
    )
}
