/*
 * Builds RoutinesByType for Koin from the ObvaLorRepository held in the scope.
 */
package app.di4

import app.api.ObvaLorRepository
import app.obvalor.RoutinesByType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoutinesByTypeFactory private constructor() : Function2<Scope, ParametersHolder,
    RoutinesByType> {
  /**
   * ObvaLorRepository is the only dependency; parameters passed to invoke are ignored.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): RoutinesByType =
      RoutinesByType(scope.get<ObvaLorRepository>())

  public companion object {
    // The constructor is private, so this companion value is the only instance. It has no fields,
    // so one object serves every call.
    public val instance: RoutinesByTypeFactory = RoutinesByTypeFactory()
  }
}
