package app.di4

import app.routines.DeviceRoutinesProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [DeviceRoutinesProvider] for the scope's device.
 */
object ScopedResourceManagerDefinition : 
    Function2<Scope, ParametersHolder, DeviceRoutinesProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceRoutinesProvider {
        // Positional arguments: each get() infers its type from the constructor slot it fills, so
        // reordering constructor parameters changes what is resolved.
        return DeviceRoutinesProvider(
            scope.getDeviceMac(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
