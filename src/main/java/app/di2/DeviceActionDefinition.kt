/*
 * Creates a RestoreClassicDeviceStateEmitter from the scope's device state flow, its
 * ContextCoroutineScope and the content library repository. No parameters are read.
 */
package app.di2

import app.api.ContentLibraryRepository
import app.common.ContextCoroutineScope
import app.device.restore.RestoreClassicDeviceStateEmitter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceActionDefinition : (Scope, ParametersHolder) -> RestoreClassicDeviceStateEmitter {
    override fun invoke(scope: Scope, params: ParametersHolder): RestoreClassicDeviceStateEmitter {
        // deviceStateFlow comes from the getAuthService extension on Scope rather than a typed
        // get, so what it supplies is decided by that helper.
        return RestoreClassicDeviceStateEmitter(
            deviceStateFlow = scope.getAuthService(),
            deviceScope = scope.get<ContextCoroutineScope>(),
            contentRepository = scope.get<ContentLibraryRepository>(),
        )
    }
}
