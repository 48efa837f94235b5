/*
 * Resolves the EditAlarmRoutineViewModel through Koin's view-model support. It stores the instance
 * in the owner's ViewModelStore but takes its dependencies from the activity's IoT device scope
 * rather than the root scope.
 */
package com.lornerel.rest.feature.remote.adult

import com.lornerel.rest.feature.remote.adult.viewModel.EditAlarmRoutineViewModel

import android.os.Bundle
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import org.koin.viewmodel.toExtras

class EditAlarmViewModelProvider(
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelStoreOwner,
    private val parameters: ParametersDefinition?,
    private val activity: EditAlarmActivity
) : Function0<EditAlarmRoutineViewModel> {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): EditAlarmRoutineViewModel {
        // The owner is fetched once, so the same owner supplies both the store and the creation
        // extras.
        val storeOwner = owner()
        // Extras come from the state bundle when a state supplier is given, otherwise from Koin's
        // defaults. iotDeviceScope must be a KoinScopeComponent, or the cast throws.
        return resolveViewModel(EditAlarmRoutineViewModel::class, storeOwner.viewModelStore, null,
            state?.invoke()?.toExtras(storeOwner) ?: defaultExtras(storeOwner), qualifier,
            (activity.iotDeviceScope as KoinScopeComponent).scope, parameters)
    }
}
