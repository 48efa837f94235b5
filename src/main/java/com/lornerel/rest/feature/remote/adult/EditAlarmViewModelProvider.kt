package com.lornerel.rest.feature.remote.adult

import com.lornerel.rest.feature.remote.adult.viewModel.EditAlarmRoutineViewModel

import org.koin.androidx.viewmodel.ViewModelOwnerDefinition
import org.koin.androidx.viewmodel.scope.BundleDefinition
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.KoinScopeComponent

/**
 * Usable wherever a () -> EditAlarmRoutineViewModel is expected.
 */
class EditAlarmViewModelProvider(
    private val qualifier: Qualifier?,
    private val state: BundleDefinition?,
    private val owner: ViewModelOwnerDefinition,
    private val parameters: ParametersDefinition?,
    private val activity: EditAlarmActivity
) : Function0<EditAlarmRoutineViewModel> {
    /**
     * The view model is resolved in the activity's iotDeviceScope rather than the root scope. The
     * cast throws ClassCastException if that object is not a KoinScopeComponent.
     */
    override fun invoke(): EditAlarmRoutineViewModel = (activity.iotDeviceScope as KoinScopeComponent).scope.getViewModel(qualifier, state, owner, EditAlarmRoutineViewModel::class, parameters)
}
