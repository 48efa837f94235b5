/*
 * Builds PreviewContent for Koin from a ProductDataSource, a CommandFlowSource and a TimedExecutor
 * resolved from the scope.
 */
package app.di4

import app.api.ProductDataSource
import app.content.playback.PreviewContent
import app.device3.TimedExecutor
import app.routine4.CommandFlowSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PreviewContentFactory private constructor() : Function2<Scope, ParametersHolder,
    PreviewContent> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): PreviewContent {
    // Lookups run in declaration order, not constructor order, so a missing ProductDataSource
    // throws before the other two are tried. Swapping arguments of the same shape in the
    // constructor call would not be caught by lookup order.
    val productDataSource = scope.get<ProductDataSource>()
    val commandFlowSource = scope.get<CommandFlowSource>()
    val timedExecutor = scope.get<TimedExecutor>()
    // Constructor order is command flow source, data source, then the timed executor.
    return PreviewContent(commandFlowSource, productDataSource, timedExecutor)
  }

  public companion object {
    public val instance: PreviewContentFactory = PreviewContentFactory()
  }
}
