/*
 * Gives Koin a SetupSlideshowLogger wired to the scope's AnalyticsTracker. The ParametersHolder
 * argument is never read, so callers cannot pass overrides.
 */
package app.di4

import app.analytics.SetupSlideshowLogger
import app.tracking.AnalyticsTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConfigFactory : Function2<Scope, ParametersHolder, SetupSlideshowLogger> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): SetupSlideshowLogger =
        SetupSlideshowLogger(_singleScope.get<AnalyticsTracker>())

    companion object {
        val instance = ConfigFactory()
    }
}
