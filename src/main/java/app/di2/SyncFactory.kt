/*
 * Builds a GetPremiumContentDetailsCta for Koin by resolving ioTDevice, fetchSuperContent and
 * obvaLorMigrationStateRepository from the scope. The parameters holder, named it, is ignored.
 */
package app.di2

import app.ui.category.GetPremiumContentDetailsCta
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SyncFactory : Function2<Scope, ParametersHolder, GetPremiumContentDetailsCta> {
    override fun invoke(scope: Scope, it: ParametersHolder): GetPremiumContentDetailsCta {
        return GetPremiumContentDetailsCta(
            ioTDevice = scope.get(),
            fetchSuperContent = scope.get(),
            obvaLorMigrationStateRepository = scope.get()
        )
    }

}
