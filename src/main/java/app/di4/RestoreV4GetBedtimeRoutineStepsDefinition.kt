package app.di4

import org.koin.android.ext.koin.androidContext
import app.api.DeviceSettingsSource
import app.content.usecase.FetchSuperContent
import kotlin.jvm.internal.Lambda
import onboarding3.RestoreV4GetBedtimeRoutineSteps
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RestoreV4GetBedtimeRoutineStepsDefinition: Lambda<RestoreV4GetBedtimeRoutineSteps>(2), Function2<Scope, ParametersHolder, RestoreV4GetBedtimeRoutineSteps> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreV4GetBedtimeRoutineSteps {
        // The first argument comes from androidContext() on this scope. The morning-steps definition
        // builds its instance the same way.
        return RestoreV4GetBedtimeRoutineSteps(scope.androidContext(), scope.get<FetchSuperContent>(), scope.get<DeviceSettingsSource>())
    }
}
