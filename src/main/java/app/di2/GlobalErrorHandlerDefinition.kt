/*
 * Builds GlobalErrorHandler for Koin from the application, the device state store and the
 * coroutine scope, and supplies LogoutUseCase lazily.
 */
package app.di2

import android.app.Application
import app.common.DefaultCoroutineScope
import co.vallenor.rest.domain.device.state.DeviceStateStore
import com.lornerel.rest.GlobalErrorHandler
import logout.LogoutUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GlobalErrorHandlerDefinition : Function2<Scope, ParametersHolder, GlobalErrorHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GlobalErrorHandler {
        val application: Application = scope.androidApplication()
        val session = scope.get<DefaultCoroutineScope>()
        val activeConnectionState = scope.get<DeviceStateStore>()
        // lazy delays resolving LogoutUseCase until the handler first reads it, so a failed lookup
        // shows up at that first use and not here.
        val logout = lazy { scope.get<LogoutUseCase>() }
        // These arguments are positional, so their order must match the constructor: the state
        // store comes before the coroutine scope.
        return GlobalErrorHandler(
            application,
            activeConnectionState,
            session,
            logout
        )

    }


}
