/*
 * Builds FetchAndUploadPersonaData for Koin from a SurveyRepository and an UploadPersonaData, both
 * resolved from the scope in constructor order. If either type has no definition, its get call
 * throws.
 */
package app.di4

import app.api.SurveyRepository
import app.persona.FetchAndUploadPersonaData
import app.persona.UploadPersonaData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FetchAndUploadPersonaDataFactory private constructor() : Function2<Scope, ParametersHolder,
    FetchAndUploadPersonaData> {
  /**
   * UploadPersonaData is itself a scope lookup here, and UploadPersonaDataFactory is one builder
   * of that type.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): FetchAndUploadPersonaData =
      FetchAndUploadPersonaData(scope.get<SurveyRepository>(), scope.get<UploadPersonaData>())

  public companion object {
    public val instance: FetchAndUploadPersonaDataFactory = FetchAndUploadPersonaDataFactory()
  }
}
