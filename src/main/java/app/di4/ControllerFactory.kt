/*
 * Builds GetEditSleepStep from the Android Context plus the ScheduleRoutineQuery and
 * DeviceSettingsSource taken from the scope, and ignores the parameters.
 */
package app.di4

import app.api.DeviceSettingsSource
import app.content.usecase.GetEditSleepStep
import app.obvalor.ScheduleRoutineQuery
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.android.ext.koin.androidContext

internal class ControllerFactory : Function2<Scope, ParametersHolder, GetEditSleepStep> {

    /**
     * androidContext() succeeds only if a Context was registered when Koin started. Otherwise
     * resolution throws before GetEditSleepStep is created.
     */
    override fun invoke(_scopedScope: Scope, _param: ParametersHolder): GetEditSleepStep =
        GetEditSleepStep(
            _scopedScope.androidContext(),
            _scopedScope.get<ScheduleRoutineQuery>(),
            _scopedScope.get<DeviceSettingsSource>(),
        )

    companion object {
        val instance = ControllerFactory()
    }
}
