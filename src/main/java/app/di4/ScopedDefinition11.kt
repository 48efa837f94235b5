/*
 * Builds a BeaconTarget for Koin from the scope's getDeviceMac() result and one dependency
 * resolved by type; parameters go unused.
 */
package app.di4

import app.beacon.BeaconTarget
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition11 : Function2<Scope, ParametersHolder, BeaconTarget> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BeaconTarget =
        BeaconTarget(scope.getDeviceMac(), scope.get())
}
