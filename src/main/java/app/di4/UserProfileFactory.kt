package app.di4

import app.content.usecase.GetEditKidRoutineContentChoices
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import s50.b

/**
 * The first argument comes from the b extension on scope rather than get.
 */
private val UserProfileFactory: Function2<Scope, ParametersHolder, GetEditKidRoutineContentChoices> = lambda@{ scope, _ ->
    GetEditKidRoutineContentChoices(
        scope.b(),
        scope.get(),
        scope.get(),
    )
}
