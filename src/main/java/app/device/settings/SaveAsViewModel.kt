/*
 * Turns a save-as-program or save-as-favorite request into an analytics log plus a
 * LaunchCreateRoutine event on a replaying shared flow. canAddFavorite and canAddProgram ask the
 * use case whether an existing routine of that kind would have to be replaced. The UI collects
 * eventFlow, acts on the event, then calls clearEvent so the cached event is not replayed again.
 */
package app.device.settings

import analytics.bridge.MultiProviderAnalytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.ScreenName
import app.analytics.logSaveTo
import app.core.launchCoroutine
import app.routine.RoutineKind
import app.obvalor.SaveAsObvaLorUseCase
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SaveAsViewModel(
    private val product: Product,
    private val analyticsManager: MultiProviderAnalytics,
    private val saveAsObvaLorUseCase: SaveAsObvaLorUseCase
) : ViewModel() {


    /**
     * Replay of one lets a collector that subscribes later still get the latest event; emitting
     * null overwrites that cached value.
     */
    private val events: MutableSharedFlow<SaveAsEvent?> =
        MutableSharedFlow(replay = 1)

    val eventFlow: Flow<SaveAsEvent?> = events.asSharedFlow()

    suspend fun canAddFavorite(): Boolean =
        !saveAsObvaLorUseCase.mustReplaceExisting(RoutineKind.FAVORITE)

    suspend fun canAddProgram(): Boolean =
        !saveAsObvaLorUseCase.mustReplaceExisting(RoutineKind.PROGRAM)

    suspend fun clearEvent() {
        events.emit(null)
    }

    private fun emitEvent(event: SaveAsEvent) {
        viewModelScope.launchCoroutine {
            events.emit(event)
        }
    }

    fun saveAsProgram() {
        saveAsRoutine(RoutineKind.PROGRAM)
    }

    fun saveAsFavorite() {
        saveAsRoutine(RoutineKind.FAVORITE)
    }

    /**
     * The analytics call runs synchronously, before the event emission is handed to
     * viewModelScope.
     */
    private fun saveAsRoutine(routineType: RoutineKind) {
        analyticsManager.logSaveTo(product, ScreenName.CONTENT_DETAIL, routineType)
        viewModelScope.launchCoroutine {
            emitEvent(
                SaveAsEvent.LaunchCreateRoutine(routineType)
            )
        }
    }

    sealed class SaveAsEvent {
        abstract val routineType: RoutineKind

        data class LaunchCreateRoutine(
            override val routineType: RoutineKind
        ) : SaveAsEvent()
    }
}
