/*
 * Builds MrbUpdateLogger for Koin by handing it the AnalyticsTracker resolved from the scope. No
 * parameters are read and the factory holds no state, so one instance suffices.
 */
package app.di4

import app.analytics.MrbUpdateLogger
import app.tracking.AnalyticsTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MrbUpdateLoggerFactory private constructor() : Function2<Scope, ParametersHolder,
    MrbUpdateLogger> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): MrbUpdateLogger =
      MrbUpdateLogger(scope.get<AnalyticsTracker>())

  public companion object {
    public val instance: MrbUpdateLoggerFactory = MrbUpdateLoggerFactory()
  }
}
