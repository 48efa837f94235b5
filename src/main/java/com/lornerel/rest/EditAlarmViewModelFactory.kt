/*
 * Koin definition that builds an EditAlarmViewModel only from an alarm the caller passes as a
 * parameter, with no scope lookups.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.restore.viewModel.EditAlarmViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EditAlarmViewModelFactory : (Scope, ParametersHolder) -> EditAlarmViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EditAlarmViewModel {
        return EditAlarmViewModel(alarm = parameters.get())
    }
}
