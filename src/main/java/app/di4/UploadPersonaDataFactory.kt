/*
 * Builds UploadPersonaData for Koin from the scope's AnalyticsTracker. The type it builds is also
 * a dependency that FetchAndUploadPersonaDataFactory resolves from the scope.
 */
package app.di4

import app.persona.UploadPersonaData
import app.tracking.AnalyticsTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UploadPersonaDataFactory private constructor() : Function2<Scope, ParametersHolder,
    UploadPersonaData> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): UploadPersonaData =
      UploadPersonaData(scope.get<AnalyticsTracker>())

  public companion object {
    public val instance: UploadPersonaDataFactory = UploadPersonaDataFactory()
  }
}
