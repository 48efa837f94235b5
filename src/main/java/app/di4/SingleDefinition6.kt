/*
 * Supplies an UpgradeInfo to Koin from one scope lookup typed by its constructor parameter;
 * parameters are ignored.
 */
package app.di4

import app.upgrade.UpgradeInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleDefinition6 : Function2<Scope, ParametersHolder, UpgradeInfo> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpgradeInfo =
        UpgradeInfo(scope.get())
}
