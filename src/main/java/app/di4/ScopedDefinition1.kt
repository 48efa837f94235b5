/*
 * Builds a SleepQuizUseCase for Koin from one scope lookup, typed by its constructor parameter;
 * parameters are ignored.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import quiz2.SleepQuizUseCase

internal object ScopedDefinition1 : Function2<Scope, ParametersHolder, SleepQuizUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SleepQuizUseCase =
        SleepQuizUseCase(scope.get())
}
