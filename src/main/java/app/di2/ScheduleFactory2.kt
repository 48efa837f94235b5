/*
 * Builds a PreviewStateSupport for Koin from scope bindings only and ignores the parameters
 * holder.
 */
package app.di2

import app.common.DefaultCoroutineScope
import app.preview.PreviewStateSupport
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScheduleFactory2 : Function2<Scope, ParametersHolder, PreviewStateSupport> {
    /**
     * stopPlay and previewContent are resolved by their constructor parameter types, and every
     * lookup runs against this scope each time Koin creates the object.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PreviewStateSupport {
        // The session and auth come through get<DefaultCoroutineScope>() and getAuthService().
        return PreviewStateSupport(
            stopPlay = scope.get(),
            appScope = scope.get<DefaultCoroutineScope>(),
            previewContent = scope.get(),
            deviceFlow = scope.getAuthService()
        )
    }
}
