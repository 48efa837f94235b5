/*
 * Builds the routine-saved logger for one device, combining lookups by type with a device MAC
 * taken from the scope.
 */
package app.di4

import app.analytics.RoutineSavedLogger2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [RoutineSavedLogger2] for the scope's device.
 */
object ScopedContextualServiceDefinition : 
    Function2<Scope, ParametersHolder, RoutineSavedLogger2> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoutineSavedLogger2 {
        // Only macAddress comes from getDeviceMac; product and logRoutineSaved are resolved from
        // the scope by their parameter types.
        return RoutineSavedLogger2(
            product = scope.get(),
            macAddress = scope.getDeviceMac(),
            logRoutineSaved = scope.get()
        )
    }
}
