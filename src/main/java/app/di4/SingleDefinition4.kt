/*
 * Builds a GetKidRegistrationAudioChoices for Koin from a single scope lookup typed by its
 * parameter. Koin throws if no definition matches that type.
 */
package app.di4

import app.content.usecase.GetKidRegistrationAudioChoices
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleDefinition4 : Function2<Scope, ParametersHolder, GetKidRegistrationAudioChoices> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetKidRegistrationAudioChoices =
        GetKidRegistrationAudioChoices(scope.get())
}
