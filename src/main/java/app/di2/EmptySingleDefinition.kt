/*
 * Binds the picker image source type to a new ContentBackgroundProvider, which needs no
 * dependencies or parameters.
 */
package app.di2

import nordafen.ContentBackgroundProvider
import app.content.usecase.PickerImageSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EmptySingleDefinition : Function2<Scope, ParametersHolder, PickerImageSource> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PickerImageSource {
        // Callers asking for PickerImageSource receive this concrete class.
        return ContentBackgroundProvider()
    }
}
