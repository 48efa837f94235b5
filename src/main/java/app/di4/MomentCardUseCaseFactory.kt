/*
 * Builds MomentCardUseCase for Koin from the MomentCardRepository in the scope, and ignores
 * call-time parameters. The private constructor leaves the companion instance as the only object
 * of this class.
 */
package app.di4

import app.moment.data.MomentCardRepository
import moment.MomentCardUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MomentCardUseCaseFactory private constructor() : Function2<Scope, ParametersHolder,
    MomentCardUseCase> {
  public override fun invoke(scope: Scope, parameters: ParametersHolder): MomentCardUseCase =
      MomentCardUseCase(scope.get<MomentCardRepository>())

  public companion object {
    public val instance: MomentCardUseCaseFactory = MomentCardUseCaseFactory()
  }
}
