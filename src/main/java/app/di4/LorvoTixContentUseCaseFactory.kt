/*
 * Builds LorvoTixContentUseCase for Koin from ContentLibraryRepository, AppPreferences,
 * DeviceRepository and a ShadowDeviceFlow, all taken from the scope in constructor order.
 */
package app.di4

import app.api.AppPreferences
import app.api.ContentLibraryRepository
import app.api.DeviceRepository
import app.content.usecase.LorvoTixContentUseCase
import app.device3.ShadowDeviceFlow
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LorvoTixContentUseCaseFactory private constructor() : Function2<Scope, ParametersHolder,
    LorvoTixContentUseCase> {
  /**
   * ShadowDeviceFlow is requested with star projections. Koin keys definitions by class, so its
   * type arguments play no part in the lookup.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): LorvoTixContentUseCase =
      LorvoTixContentUseCase(scope.get<ContentLibraryRepository>(), scope.get<AppPreferences>(),
          scope.get<DeviceRepository>(), scope.get<ShadowDeviceFlow<*, *>>())

  public companion object {
    public val instance: LorvoTixContentUseCaseFactory = LorvoTixContentUseCaseFactory()
  }
}
