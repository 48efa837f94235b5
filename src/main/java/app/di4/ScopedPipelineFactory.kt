/*
 * Creates SaveRestoreAlarmUseCase from five scope dependencies plus the String from
 * getDeviceMac(), and ignores the parameters.
 */
package app.di4

import app.alarm.restore.SaveRestoreAlarmUseCase
import app.api.ContentLibraryRepository
import app.device3.ShadowDeviceFlow
import app.restore.classic.RestoreClassicCombinedStateSpec
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ScopedPipelineFactory : Function2<Scope, ParametersHolder, SaveRestoreAlarmUseCase> {

    /**
     * Koin looks definitions up by class, so the star-projected ShadowDeviceFlow request matches
     * its definition whatever the type arguments. All six values are passed positionally in
     * constructor order.
     */
    override fun invoke(_singleScope: Scope, _param: ParametersHolder): SaveRestoreAlarmUseCase =
        SaveRestoreAlarmUseCase(
            _singleScope.get<ContentLibraryRepository>(),
            _singleScope.get<AnalyticsTracker>(),
            _singleScope.get<ShadowDeviceFlow<*, *>>(),
            _singleScope.get<RestoreClassicCombinedStateSpec>(),
            _singleScope.get<DeviceState>(),
            _singleScope.getDeviceMac(),
        )

    companion object {
        val instance = ScopedPipelineFactory()
    }
}
