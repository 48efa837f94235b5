/*
 * Builds a ContextBuildInfo from the build info, resolved by type, and the application context
 * Koin was started with.
 */
package app.di4

import buildinfo.ContextBuildInfo
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Singleton definition that builds a [ContextBuildInfo] with the Android context.
 */
object ContextAwareSingletonDefinition : 
    Function2<Scope, ParametersHolder, ContextBuildInfo> {
    /**
     * The override matches Koin's definition shape, a Scope receiver plus parameters, so this
     * object can be passed where a definition lambda is expected.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ContextBuildInfo {
        return ContextBuildInfo(
            buildInfo = scope.get(),
            applicationContext = scope.androidContext()
        )
    }
}
