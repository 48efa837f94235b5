/*
 * Builds a BleAvailabilityChecker from the Context resolved in the Koin scope; injected parameters
 * are not used.
 */
package app.di2

import android.content.Context
import app.nightlight.BleAvailabilityChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextServiceDefinition : Definition<BleAvailabilityChecker> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BleAvailabilityChecker {
        return BleAvailabilityChecker(context = scope.get<Context>())
    }
}
