/*
 * Builds PlayContent for Koin from scope lookups covering product data, sounds, the content
 * library, the current Product and DeviceState, a command flow source, a ResettableScope and a
 * TimedExecutor. These are passed straight into the constructor.
 */
package app.di4

import app.api.ContentLibraryRepository
import app.api.ProductDataSource
import app.api.SoundRepository
import app.common.ResettableScope
import app.content.playback.PlayContent
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PlayContentFactory private constructor() : Function2<Scope, ParametersHolder,
    PlayContent> {
  /**
   * Eight dependencies, including DeviceState, ResettableScope and TimedExecutor, resolved left to
   * right; the first missing one throws.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): PlayContent =
      PlayContent(scope.get<ProductDataSource>(), scope.get<SoundRepository>(),
          scope.get<ContentLibraryRepository>(), scope.get<Product>(), scope.get<DeviceState>(),
          scope.get<CommandFlowSource>(), scope.get<ResettableScope>(), scope.get<TimedExecutor>())

  public companion object {
    // This one instance is shared, but each invoke constructs a fresh PlayContent. Whether results
    // are reused depends on how the definition using this factory is declared.
    public val instance: PlayContentFactory = PlayContentFactory()
  }
}
