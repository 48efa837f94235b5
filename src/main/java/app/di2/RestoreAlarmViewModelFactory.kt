/*
 * Koin factory for EditAlarmViewModel that needs a RestoreAlarmApi passed as an injection
 * parameter, plus a content repository and a state emitter resolved from the scope.
 */
package app.di2

import co.vallenor.rest.data.api.model.RestoreAlarmApi
import com.lornerel.rest.feature.remote.restore.viewModel.EditAlarmViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

object RestoreAlarmViewModelFactory : Function2<Scope, ParametersHolder, EditAlarmViewModel> {
    /**
     * getOrNull looks the alarm up by its type among the supplied parameters, and if there is
     * none, creation throws DefinitionParameterException with RestoreAlarmApi's full class name.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): EditAlarmViewModel =
        EditAlarmViewModel(
            alarm = params.getOrNull<RestoreAlarmApi>() ?: throw DefinitionParameterException("No value found for type '${RestoreAlarmApi::class.getFullName()}'"),
            contentRepository = scope.get(),
            deviceStateEmitter = scope.get()
        )
}
