/*
 * Creates an EditFormViewModel from two caller-supplied parameters. The EditableParams are
 * forwarded to the scope to build an EditFormStateSupportFactory, and the SavedStateHandle goes
 * straight to the view model.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import app.device.settings.EditFormViewModel
import com.lornerel.rest.feature.remote.viewModel.EditFormStateSupportFactory
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

object EditableViewModelDefinition : (Scope, ParametersHolder) -> EditFormViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): EditFormViewModel {
        // Both params.get calls look up by type and throw when the caller did not pass a value of
        // that type.
        val params1 = params.get<EditableParams>()
        val savedStateHandle = params.get<SavedStateHandle>()
        return EditFormViewModel(
            savedStateHandle = savedStateHandle,
            factory = scope.get<EditFormStateSupportFactory> {
                // parametersOf wraps only the EditableParams, so the factory definition receives
                // them as its own parameters.
                parametersOf(params1)
            },
        )
    }
}
