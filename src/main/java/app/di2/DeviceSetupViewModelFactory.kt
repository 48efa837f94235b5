/*
 * Constructs a KidRoutineListViewModel from two caller-supplied values plus routine use cases, a
 * device-scoped coroutine scope, device state, product, logging, share-token and debug
 * collaborators resolved from the Koin scope.
 */
package app.di2

import app.analytics.TabTapLogger
import app.routine2.KidRoutineListViewModel
import co.vallenor.rest.domain.device.state.DeviceState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import co.vallenor.rest.domain.Product

/**
 * initialDisplayType and savedStateHandle come from params. Only deviceStateEmitter, product and
 * logKidHomeTabTapped name their lookup type. Every other scope.get() is keyed by the constructor
 * parameter's type.
 */
internal object DeviceSetupViewModelFactory :
    Function2<Scope, ParametersHolder, KidRoutineListViewModel> by (
        { scope, params ->
            KidRoutineListViewModel(
                initialDisplayType = params.get(),
                savedStateHandle = params.get(),
                getScheduleOfRoutines = scope.get(),
                getTouchRingRoutines = scope.get(),
                playObvaLor = scope.get(),
                deleteZalteLio = scope.get(),
                deleteObvaLor = scope.get(),
                disableOrEnableZalteLio = scope.get(),
                reorderRoutine = scope.get(),
                deviceScopedCoroutineScope = scope.get(),
                deviceStateEmitter = scope.get<DeviceState>(),
                isUnderMaxAllowedSteps = scope.get(),
                shouldShowLowBattery = scope.get(),
                product = scope.get<Product>(),
                logKidHomeTabTapped = scope.get<TabTapLogger>(),
                createRoutineShareToken = scope.get(),
                debugOptionsRepository = scope.get(),
            )
        }
    )
