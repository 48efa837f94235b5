package com.lornerel.rest

import com.lornerel.rest.feature.quizV2.viewModel.SaveRestoreAlarmViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SaveRestoreAlarmViewModelFactory : (Scope, DefinitionParameters) -> SaveRestoreAlarmViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SaveRestoreAlarmViewModel {
        // params is looked up by type among the definition parameters, so the caller must pass a
        // value of that type.
        return SaveRestoreAlarmViewModel(
                params = parameters.get(),
                amplify = scope.get(),
                saveRestoreAlarmUseCase = scope.get(),
                defaultRestoreAlarmUseCase = scope.get(),
                iotDeviceManager = scope.get()

        )
    }
}
