/*
 * Creates the morning-routine step restorer from the Android context and two scope lookups.
 */
package app.di4

import org.koin.android.ext.koin.androidContext
import app.api.DeviceSettingsSource
import app.content.usecase.FetchSuperContent
import kotlin.jvm.internal.Lambda
import onboarding3.RestoreV4GetMorningRoutineStepsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RestoreV4GetMorningRoutineStepsUseCaseDefinition: Lambda<RestoreV4GetMorningRoutineStepsUseCase>(2), Function2<Scope, ParametersHolder, RestoreV4GetMorningRoutineStepsUseCase> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreV4GetMorningRoutineStepsUseCase {
        // Built like RestoreV4GetBedtimeRoutineSteps: androidContext() on this scope, then
        // FetchSuperContent and DeviceSettingsSource. All are resolved on each invoke.
        return RestoreV4GetMorningRoutineStepsUseCase(scope.androidContext(), scope.get<FetchSuperContent>(), scope.get<DeviceSettingsSource>())
    }
}
