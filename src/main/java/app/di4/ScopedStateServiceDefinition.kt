/*
 * Builds a PreviewContentLogger for one device: three dependencies are resolved by type, and the
 * MAC is taken from getDeviceMac on the scope.
 */
package app.di4

import app.analytics.PreviewContentLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [PreviewContentLogger] for the scope's device.
 */
object ScopedStateServiceDefinition : 
    Function2<Scope, ParametersHolder, PreviewContentLogger> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PreviewContentLogger {
        // A new logger is built on each invoke.
        return PreviewContentLogger(
            nightlightRepository = scope.get(),
            analyticsManager = scope.get(),
            product = scope.get(),
            macAddress = scope.getDeviceMac()
        )
    }
}
