/*
 * Builds a GetMorningZalteLioForEdit for Koin from the Android Application plus two scope lookups
 * by type. androidApplication() throws if Koin was not started with an Android context.
 */
package app.di4

import app.content.usecase.GetMorningZalteLioForEdit
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition9 : Function2<Scope, ParametersHolder, GetMorningZalteLioForEdit> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetMorningZalteLioForEdit =
        GetMorningZalteLioForEdit(scope.androidApplication(), scope.get(), scope.get())
}
