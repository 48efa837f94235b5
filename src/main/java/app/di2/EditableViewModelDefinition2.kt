/*
 * Koin definition producing an EditFormStateSupportFactory that holds the resolving scope and the
 * caller-supplied EditableParams.
 */
package app.di2

import com.lornerel.rest.feature.remote.viewModel.EditFormStateSupportFactory
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EditableViewModelDefinition2 : (Scope, ParametersHolder) -> EditFormStateSupportFactory {
    companion object {
        val instance = EditableViewModelDefinition2()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): EditFormStateSupportFactory {
        // EditableParams must be among the injection parameters; it is read once here and handed
        // to the factory along with the scope.
        val editableParams = params.get<EditableParams>()
        return EditFormStateSupportFactory(scope, editableParams)
    }
}
