/*
 * Builds GetFeaturedContentItemUseCase for Koin from four scope lookups, AppPreferences,
 * ContentLibraryRepository, DeviceRepository and an Environment, made in constructor order.
 */
package app.di4

import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.DeviceRepository
import app.content.usecase.GetFeaturedContentItemUseCase
import co.vallenor.rest.domain.model.Environment
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetFeaturedContentItemUseCaseFactory private constructor() : Function2<Scope, ParametersHolder,
    GetFeaturedContentItemUseCase> {
  /**
   * Environment is the co.vallenor.rest.domain.model type, so the scope needs a definition of that
   * exact class. The first lookup that fails throws and stops the build.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): GetFeaturedContentItemUseCase =
      GetFeaturedContentItemUseCase(scope.get<AppPreferences>(), scope.get<ContentLibraryRepository>(),
          scope.get<DeviceRepository>(), scope.get<Environment>())

  public companion object {
    public val instance: GetFeaturedContentItemUseCaseFactory = GetFeaturedContentItemUseCaseFactory()
  }
}
