/*
 * Builds a SaveRestoreIotAlarmViewModel for Koin from caller-supplied AlarmSaveParams and
 * dependencies resolved from the scope.
 */
package app.di2

import app.quiz.SaveRestoreIotAlarmViewModel
import com.lornerel.rest.feature.quiz.AlarmSaveParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AlarmSaveViewModelDefinition : (Scope, ParametersHolder) -> SaveRestoreIotAlarmViewModel {
    companion object {
        val instance = AlarmSaveViewModelDefinition()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): SaveRestoreIotAlarmViewModel {
        // The caller must pass an AlarmSaveParams among the injection parameters, because it is
        // looked up by type.
        val alarmSaveParams = params.get<AlarmSaveParams>()
        // Each scope.get() resolves by its constructor parameter's inferred type, so reordering
        // arguments changes what is requested; the fifth comes from getDeviceMac.
        return SaveRestoreIotAlarmViewModel(
            alarmSaveParams,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.getDeviceMac(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
