package app.di4

import app.api.ObvaLorRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.obvalor.SaveAsObvaLorUseCase

/**
 * Wraps the ObvaLorRepository taken from the scope. No parameters are read, so callers
 * cannot pass a repository in.
 */
internal object SaveAsObvaLorUseCaseDefinition: Lambda<SaveAsObvaLorUseCase>(2), Function2<Scope, ParametersHolder, SaveAsObvaLorUseCase> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): SaveAsObvaLorUseCase {
        return SaveAsObvaLorUseCase(scope.get<ObvaLorRepository>())
    }
}
