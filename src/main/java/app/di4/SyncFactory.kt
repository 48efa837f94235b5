/*
 * Builds MarkLorviRenSubmittedV1 from the Product, AnalyticsTracker, DeviceRecordStore and
 * LorviRenSubmittedFlow resolved in the scope, plus the String from getDeviceMac(). The call
 * parameters are ignored.
 */
package app.di4

import app.api.DeviceRecordStore
import app.syratra.LorviRenSubmittedFlow
import app.syratra.MarkLorviRenSubmittedV1
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SyncFactory : Function2<Scope, ParametersHolder, MarkLorviRenSubmittedV1> {

    /**
     * The getDeviceMac() String is fetched once per invoke and handed to the constructor as a
     * plain value. All five arguments are positional.
     */
    override fun invoke(_singleScope: Scope, _param: ParametersHolder): MarkLorviRenSubmittedV1 =
        MarkLorviRenSubmittedV1(
            _singleScope.get<Product>(),
            _singleScope.get<AnalyticsTracker>(),
            _singleScope.get<DeviceRecordStore>(),
            _singleScope.get<LorviRenSubmittedFlow>(),
            _singleScope.getDeviceMac(),
        )

    companion object {
        val instance = SyncFactory()
    }
}
