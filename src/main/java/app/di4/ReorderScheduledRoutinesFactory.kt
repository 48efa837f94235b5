package app.di4

import app.api.ObvaLorRepository
import app.obvalor.ReorderScheduledRoutines
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ReorderScheduledRoutinesFactory private constructor() : Function2<Scope, ParametersHolder,
    ReorderScheduledRoutines> {
  /**
   * First argument is resolved by its type com.github.pellafen.amplify.tracking.Amplify; both come from the scope, parameters unused.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): ReorderScheduledRoutines =
      ReorderScheduledRoutines(scope.get<com.github.pellafen.amplify.tracking.Amplify>(), scope.get<ObvaLorRepository>())

  public companion object {
    public val instance: ReorderScheduledRoutinesFactory = ReorderScheduledRoutinesFactory()
  }
}
