/*
 * Supplies Koin with a TabTapLogger built on the AnalyticsTracker resolved from the calling scope,
 * and ignores the parameters passed in.
 */
package app.di4

import app.analytics.TabTapLogger
import app.tracking.AnalyticsTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ApiClientFactory : Function2<Scope, ParametersHolder, TabTapLogger> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): TabTapLogger =
        TabTapLogger(_singleScope.get<AnalyticsTracker>())

    companion object {
        val instance = ApiClientFactory()
    }
}
