/*
 * Builds FetchSuperContent for Koin from the ProductDataSource in the scope and ignores call-time
 * parameters. The private constructor leaves the companion instance as the only object of this
 * class.
 */
package app.di4

import app.api.ProductDataSource
import app.content.usecase.FetchSuperContent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FetchSuperContentFactory private constructor() : Function2<Scope, ParametersHolder,
    FetchSuperContent> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): FetchSuperContent =
      FetchSuperContent(scope.get<ProductDataSource>())

  public companion object {
    public val instance: FetchSuperContentFactory = FetchSuperContentFactory()
  }
}
