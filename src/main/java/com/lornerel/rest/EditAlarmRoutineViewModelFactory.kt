/*
 * Assembles an EditAlarmRoutineViewModel from two String parameters, a SavedStateHandle, the
 * Android Application and eight dependencies resolved from the Koin scope. Each of these comes
 * from the scope rather than being created here. Koin calls invoke per request, and the object
 * keeps no state between calls.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.restore.FetchContentItem
import com.lornerel.rest.domain.usecase.restore.GetStickyDefaultAlarm
import com.lornerel.rest.domain.usecase.restore.SaveStickyDefaultAlarm
import com.lornerel.rest.domain.usecase.obvalor.CreateOrReplaceObvaLor
import com.lornerel.rest.domain.usecase.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.domain.usecase.obvalor.GetObvaLor
import com.lornerel.rest.feature.remote.adult.viewModel.EditAlarmRoutineViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditAlarmRoutineViewModelFactory : (Scope, ParametersHolder) -> EditAlarmRoutineViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): EditAlarmRoutineViewModel {
        // Both strings are read by index: position 0 becomes the ObvaLor name and position 1 the
        // routine start times. Since both are Strings, swapping them at the call site would not
        // fail. It would silently put each value into the other's slot.
        val obvaLorName = params.elementAt<String>(0, String::class)
        val routineStartTimes = params.elementAt<String>(1, String::class)
        val savedState = params.get<SavedStateHandle>()

        val application = scope.androidApplication()
        val fetchContentItemUseCase = scope.get<FetchContentItem>()
        val createOrReplaceObvaLorUseCase  = scope.get<CreateOrReplaceObvaLor>()
        val saveStickyDefaultuseCase = scope.get<SaveStickyDefaultAlarm>()
        val getStickyDefaultUseCase = scope.get<GetStickyDefaultAlarm>()
        val getAllObvaLorUseCase  = scope.get<GetAllScheduledRoutinesUseCase>()
        val deviceManager = scope.get<HBDevicesManager>()
        val connectToIoTDeviceUseCase = scope.get<ConnectToIoTDeviceUseCase>()
        val getOneObvaLorUseCase  = scope.get<GetObvaLor>()

        // The order here differs from the resolution order above: the save-sticky use case comes
        // before create-or-replace, following the constructor's positional parameters.
        return EditAlarmRoutineViewModel(
            obvaLorName,
            routineStartTimes,
            savedState,
            application,
            fetchContentItemUseCase,
            saveStickyDefaultuseCase,
            createOrReplaceObvaLorUseCase,
            getStickyDefaultUseCase,
            getAllObvaLorUseCase,
            deviceManager,
            connectToIoTDeviceUseCase,
            getOneObvaLorUseCase
        )
    }
}
