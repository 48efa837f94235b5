package app.di4

import app.lorvotix.GetLorvoTixBirthday
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Singleton definition that builds a [GetLorvoTixBirthday].
 */
object SingletonStateHolderDefinition : 
    Function2<Scope, ParametersHolder, GetLorvoTixBirthday> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetLorvoTixBirthday {
        // Built from the device repository alone, like LorvoTixFetcher; the parameters holder
        // is not consulted.
        return GetLorvoTixBirthday(
            nightlightRepository = scope.get()
        )
    }
}
