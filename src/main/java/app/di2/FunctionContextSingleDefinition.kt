package app.di2

import app.daldarix.ReminderSchedulingUseCase
import kotlinx.datetime.Clock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FunctionContextSingleDefinition :
    Function2<Scope, ParametersHolder, ReminderSchedulingUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ReminderSchedulingUseCase {
        // The repository, member use case and context are resolved by type, so their definitions
        // must exist in this scope; alarm times are computed from the system clock.
        return ReminderSchedulingUseCase(
            alreViaRepository = p1.get(),
            getMemberUseCase = p1.get(),
            nowInstantFactory = { Clock.System.now() },
            context = p1.get()
        )
    }
}
