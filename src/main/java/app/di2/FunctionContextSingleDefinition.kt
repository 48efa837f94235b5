package app.di2

import app.daldarix.ReminderSchedulingUseCase
import kotlinx.datetime.Clock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FunctionContextSingleDefinition :
    Function2<Scope, ParametersHolder, ReminderSchedulingUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ReminderSchedulingUseCase {
        // The repository, member use case and context are resolved by type, so their definitions
        // must exist in this scope; alarm times are computed from the system clock.
        return ReminderSchedulingUseCase(
            alreViaRepository = scope.get(),
            getMemberUseCase = scope.get(),
            nowInstantFactory = { Clock.System.now() },
            context = scope.get()
        )
    }
}
