/*
 * Builds a GetEditUnwindStep for Koin from the Android Application plus two scope lookups by type.
 * androidApplication() throws unless Koin was started with an Android context.
 */
package app.di4

import app.content.usecase.GetEditUnwindStep
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition4 : Function2<Scope, ParametersHolder, GetEditUnwindStep> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetEditUnwindStep =
        GetEditUnwindStep(scope.androidApplication(), scope.get(), scope.get())
}
