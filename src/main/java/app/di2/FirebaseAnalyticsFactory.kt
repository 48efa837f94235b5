/*
 * Supplies DeviceInfoProvider as an ApplicationInfoRepositoryImpl built from the shared
 * DefaultCoroutineScope, one more scope binding inferred from the constructor, and the Android
 * Context.
 */
package app.di2

import app.common.DefaultCoroutineScope
import app.api.DeviceInfoProvider
import app.repository.ApplicationInfoRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FirebaseAnalyticsFactory : (Scope, ParametersHolder) -> DeviceInfoProvider {
    /**
     * androidContext() throws if Koin was started without an Android context.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DeviceInfoProvider =
        ApplicationInfoRepositoryImpl(
            scope.get<DefaultCoroutineScope>(),
            scope.get(),
            scope.androidContext()
        )
}
