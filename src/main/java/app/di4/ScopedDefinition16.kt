/*
 * Builds an InlineNotificationManager for Koin, resolving its two constructor arguments from the
 * scope by type; the ParametersHolder is never read.
 */
package app.di4

import app.notification.InlineNotificationManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition16 : Function2<Scope, ParametersHolder, InlineNotificationManager> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): InlineNotificationManager =
        InlineNotificationManager(scope.get(), scope.get())
}
