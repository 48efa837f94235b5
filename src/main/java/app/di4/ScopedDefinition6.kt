/*
 * Supplies a BeaconTargetHolder to Koin from the scope's getDeviceMac() result plus one dependency
 * resolved by type; parameters are unused.
 */
package app.di4

import app.beacon.BeaconTargetHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition6 : Function2<Scope, ParametersHolder, BeaconTargetHolder> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BeaconTargetHolder =
        BeaconTargetHolder(scope.getDeviceMac(), scope.get())
}
