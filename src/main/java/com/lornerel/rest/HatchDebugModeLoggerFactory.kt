/*
 * Builds a HatchDebugModeLogger from the scope's API and member DAO and initializes it before
 * handing it back.
 */
package com.lornerel.rest

import android.content.Context
import com.lornerel.rest.analytics.HatchDebugModeLogger
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HatchDebugModeLoggerFactory : (Scope, ParametersHolder) -> HatchDebugModeLogger {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HatchDebugModeLogger {
        return HatchDebugModeLogger(
                hatchAPI = scope.get(),
                memberDAO = scope.get()).apply {
            // init runs inside apply, so the caller receives the logger only after it has the
            // Context and the memberId read from preferences at creation time.
            init(scope.get<Context>(), scope.get<RHBPreferences>().memberId)
        }
    }
}
