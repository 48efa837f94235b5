/*
 * Exposes the first scheduled bedtime routine and its steps as UI models, and starts playback when
 * an enabled step is tapped. The cached routine and the step list both derive from one flow of
 * scheduled routine lists, and only the first routine in each list is used.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import app.analytics.logAppControl
import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.data.BedtimeRoutine
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import app.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.ui.model.ZalteLio
import com.lornerel.rest.ui.model.toUIModel
import com.lornerel.rest.util.launchSafe

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

import timber.log.Timber

class BedtimeRoutinesViewModel(
    private val app: Application,
    private val analyticsManager: RHBAnalyticsManager,
    private val transportControlsUseCase: TransportControlsUseCase,
    getAllScheduledRoutines: GetAllScheduledRoutinesUseCase,
) : ViewModel() {

    private val _bedtimeRoutines = getAllScheduledRoutines(BedtimeRoutine::class)

    /**
     * Collection starts eagerly, so the value is cached from creation. It stays null until the
     * first list arrives, and is null while the list is empty.
     */
    private val _bedtimeRoutine = _bedtimeRoutines.mapLatest {
        it.firstOrNull()
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null,
    )

    /**
     * Throws IllegalArgumentException if read while no routine is cached.
     */
    val bedtimeRoutine get() = requireNotNull(_bedtimeRoutine.value)

    /**
     * mapLatest drops an unfinished mapping when a newer list arrives, and no routine gives an
     * empty step list.
     */
    val bedtimeRoutineSteps = _bedtimeRoutines.mapLatest {
        val steps = it.firstOrNull()?.steps ?: emptyList()
        steps.mapIndexed { index, step -> step.toUIModel(index, app) }
    }

    fun onStepClicked(step: ZalteLio) {
        Timber.i("User clicked Step ${step.stepName} with enabled ${step.isEnabled}")
        if (step.isEnabled) {
            analyticsManager.logAppControl(
                product = HBProduct.RESTORE,
                action = AppControlAction.START_ROUTINE,
            )
            viewModelScope.launchSafe {
                // Suspends for the next emission of the source flow instead of reading the cached
                // routine. It passes the step's list position plus one as stepIndex.
                _bedtimeRoutines.firstOrNull()?.firstOrNull()?.let {
                    transportControlsUseCase.play(
                        obvaLor = it,
                        stepIndex = step.index + 1,
                    )
                }
            }
        }
    }
}
