/*
 * Koin definition that builds DefaultRestoreAlarmUseCase from the content library repository and
 * app preferences. They are passed positionally, with the repository first as the constructor
 * expects.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.alarm.restore.DefaultRestoreAlarmUseCase
import app.api.AppPreferences
import app.api.ContentLibraryRepository

internal object SingleMapperFactory : (Scope, ParametersHolder) -> DefaultRestoreAlarmUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DefaultRestoreAlarmUseCase {
        return DefaultRestoreAlarmUseCase(scope.get<ContentLibraryRepository>(), scope.get<AppPreferences>())
    }
}
