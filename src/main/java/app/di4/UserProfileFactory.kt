package app.di4

import app.content.usecase.GetEditKidRoutineContentChoices
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

/**
 * The first argument comes from the androidContext extension on scope rather than get.
 */
internal val UserProfileFactory: Function2<Scope, ParametersHolder, GetEditKidRoutineContentChoices> = lambda@{ scope, _ ->
    GetEditKidRoutineContentChoices(
        scope.androidContext(),
        scope.get(),
        scope.get(),
    )
}
