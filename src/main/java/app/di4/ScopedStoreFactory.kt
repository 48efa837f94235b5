/*
 * Koin definition that builds ShouldShowLorviRen from the device record store, app preferences, a
 * LorviRenSubmittedFlow and the scope's device MAC.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.AppPreferences
import app.api.DeviceRecordStore
import app.syratra.LorviRenSubmittedFlow
import app.syratra.ShouldShowLorviRen

/**
 * Builds ShouldShowLorviRen.
 */
internal object ScopedStoreFactory : (Scope, ParametersHolder) -> ShouldShowLorviRen {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShouldShowLorviRen {
        // The MAC is passed by name as macAddress, while the first three arguments stay positional
        // and must keep constructor order.
        return ShouldShowLorviRen(
            scope.get<DeviceRecordStore>(),
            scope.get<AppPreferences>(),
            scope.get<LorviRenSubmittedFlow>(),
            macAddress = scope.getDeviceMac()
        )
    }
}
