/*
 * Builds a ContentUseCase from the ContentLibraryRepository resolved in the given Koin scope, in
 * the Scope-and-parameters function shape of a Koin definition.
 */
package app.di4

import app.api.ContentLibraryRepository
import app.content.usecase.ContentUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ContentUseCaseFactory private constructor() : Function2<Scope, ParametersHolder,
    ContentUseCase> {
  /**
   * The call-time parameters are ignored.
   */
  public override fun invoke(scope: Scope, parameters: ParametersHolder): ContentUseCase =
      ContentUseCase(scope.get<ContentLibraryRepository>())

  public companion object {
    public val instance: ContentUseCaseFactory = ContentUseCaseFactory()
  }
}
