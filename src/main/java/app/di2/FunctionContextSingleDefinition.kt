package app.di2

import app.daldarix.ReminderSchedulingUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FunctionContextSingleDefinition :
    Function2<Scope, ParametersHolder, ReminderSchedulingUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ReminderSchedulingUseCase {
        // hasNotificationPermission and contextProvider are resolved by type like the others, so
        // their definitions must exist in this scope.
        return ReminderSchedulingUseCase(
            reminderRepository = p1.get(),
            getMemberUseCase = p1.get(),
            hasNotificationPermission = p1.get(),
            contextProvider = p1.get()
        )
    }
}
