package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import zendesk.support.Support

/**
 * Singleton definition that provides the Zendesk [Support] instance.
 */
object SupportSingletonDefinition : 
    Function2<Scope, ParametersHolder, Support> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Support {
        // Returns the library's shared instance; nothing here creates or initializes it.
        return Support.INSTANCE
    }
}
