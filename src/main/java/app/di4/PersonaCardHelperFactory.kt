package app.di4

import app.api.SoundRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PersonaCardHelperFactory private constructor() : Function2<Scope, ParametersHolder,
    PausedSoundUseCase> {
  /**
   * PausedSoundUseCase shares this package, so it has no import; SoundRepository is its only
   * dependency.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): PausedSoundUseCase =
      PausedSoundUseCase(scope.get<SoundRepository>())

  public companion object {
    public val instance: PersonaCardHelperFactory = PersonaCardHelperFactory()
  }
}
