package app.di2

import app.core.CommandResponse
import app.common.ContextCoroutineScope
import connectivity.iot.NightlightDeviceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Pairs the scope's NightlightDeviceManager with its ContextCoroutineScope. Any parameters passed
 * are ignored.
 */
object DevicePairDefinition : (Scope, ParametersHolder) -> CommandResponse {
    override fun invoke(scope: Scope, params: ParametersHolder): CommandResponse {
        return CommandResponse(
            iot = scope.get<NightlightDeviceManager>(),
            coroutineScope = scope.get<ContextCoroutineScope>(),
        )
    }
}
