package app.di2

import nordafen.SaveAsZalteLioViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds the save-as-routine view model of the content details screen (app.contentlibrary
 * ContentDetailsScreen asks koinViewModel() for it under the device scope): the device's product
 * and its routine use cases resolve from that scope.
 */
internal object SaveAsZalteLioViewModelDefinition : (Scope, ParametersHolder) -> SaveAsZalteLioViewModel by ({ scope, _ ->
    SaveAsZalteLioViewModel(
        product = scope.get(),
        getAllRoutines = scope.get(),
        createNewStepInRoutine = scope.get(),
        fetchSuperContent = scope.get(),
    )
})
