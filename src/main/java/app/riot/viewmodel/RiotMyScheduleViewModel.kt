/*
 * Turns the device's scheduled routines into rows for a schedule screen, and starts routines when
 * a row is tapped. A sorted list of scheduled items drives three public flows: row view models,
 * row content paired with routine ids, and whether any items exist. Device state supplies the id
 * of the currently playing routine, which every row view model shares. Wake and bedtime rows wait
 * for the no-sound content flow to emit before they are built. Taps are launched in the
 * device-scoped coroutine scope, and analytics are logged only when the play call reports success.
 */
package app.riot.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LogAppControl
import app.analytics.ScreenSourceId
import app.common.ContextCoroutineScope
import app.content.library.GetNoSoundContent
import app.content.playback.PlayOrAdvanceBeacon
import app.content.playback.PlayObvaLor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.routine.BaseRoutine
import app.routine.Bedtime
import app.routine.BedtimeBeacon
import app.routine.AbstractCue.ScheduledCue
import app.routine.Program2
import app.routine.WakeBeacon
import app.routine4.IoTDevice
import app.scene.PlayableItemViewModel
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.tracking.QuickAction
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import schedule.row.ScheduledItemRowContent
import schedule.row.mapSceneRow
import schedule.row.mapScheduleItem
import schedule.row.mapSleepRoutine
import schedule.row.mapWakeSchedule

class RiotMyScheduleViewModel(
    val iotDeviceInfo: IoTDevice,
    private val playObvaLor: PlayObvaLor,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
    deviceStateEmitter: DeviceState,
    private val logAppControl: LogAppControl,
    private val playOrAdvanceBeacon: PlayOrAdvanceBeacon,
    private val getNoSoundContent: GetNoSoundContent
) : ViewModel() {

    /**
     * Emits null while no routine is playing, or when the playing routine has no id. Identical ids
     * in a row are collapsed so rows don't refresh for no change.
     */
    private val currentlyPlayingRoutineId: Flow<Long?> = deviceStateEmitter.playingRoutine
        .mapLatest { playingRoutine -> playingRoutine?.routine?.id }
        .distinctUntilChanged()

    private val isPlayingRoutine: Flow<Boolean> = deviceStateEmitter.playingRoutine
        .mapLatest { playingRoutine -> playingRoutine != null }
        .distinctUntilChanged()

    /**
     * Keeps only ObvaLor2 items that have a schedule, ordered by start time in milliseconds. Under
     * sortedBy, an item whose schedule has a null startTime compares lower and sorts first.
     */
    private val scheduledItemList: Flow<List<BaseRoutine.ObvaLor2>> =
        getAllScheduledRoutinesUseCase(BaseRoutine::class)
            .distinctUntilChanged()
            .mapLatest { obvaLorList ->
                obvaLorList.filterIsInstance<BaseRoutine.ObvaLor2>() // Getting schedules
                    .filter { scheduleItem -> scheduleItem.schedule != null } // Only use scheduled items with schedules for this list
                    .sortedBy { scheduleItem -> scheduleItem.schedule?.startTime?.time }
            }

    /**
     * Every new list builds fresh row view models. All of them share the same two playing-state
     * flows and the same no-sound source.
     */
    val scheduledItemRows: Flow<List<PlayableItemViewModel>> = scheduledItemList.map { scheduledItemList ->
        scheduledItemList.map { scheduledItem ->
            PlayableItemViewModel(scheduledItem, currentlyPlayingRoutineId, isPlayingRoutine, getNoSoundContent)
        }
    }

    /**
     * Eager start with replay 1 keeps the latest non-null value cached from creation, so first()
     * below returns at once after the first emission. Until then, first() suspends.
     */
    private val noSoundContentState: SharedFlow<SoundContent2> = getNoSoundContent.noSoundFlow.filterNotNull()
        .shareIn(viewModelScope, started = SharingStarted.Eagerly, replay = 1)

    /**
     * flatMapLatest cancels the previous combine whenever the item list changes. Each row is a
     * one-shot flowOf. Types not matched by the when produce null and are dropped later. For
     * example, a list of [WakeBeacon, Program2, other] yields two rows.
     */
    val scheduledItemRowContent: Flow<List<ScheduledItemRowContentWithId>> = scheduledItemList.flatMapLatest { scheduledItems ->
        scheduledItems.map { scheduledItem ->
            flowOf(
                when (scheduledItem) {
                    is ScheduledCue -> Pair(
                        scheduledItem.mapSleepRoutine(
                            isEnabled = scheduledItem.isEnabled
                        ),
                        scheduledItem.id
                    )

                    is WakeBeacon -> Pair(
                        scheduledItem.mapWakeSchedule(
                            isEnabled = scheduledItem.isEnabled,
                            noSoundContent = noSoundContentState.first()
                        ),
                        scheduledItem.id
                    )

                    is BedtimeBeacon -> Pair(
                        scheduledItem.mapSceneRow(
                            isEnabled = scheduledItem.isEnabled,
                            noSoundContent = noSoundContentState.first()
                        ),
                        scheduledItem.id
                    )

                    is Program2 -> Pair(
                        scheduledItem.mapScheduleItem(
                            isEnabled = scheduledItem.isEnabled
                        ),
                        scheduledItem.id
                    )

                    else -> null
                }
            )
        }.let { scheduledItemRowList ->
            if (scheduledItemRowList.isEmpty()) {
                // combine over zero flows completes without emitting, so an explicit empty list is
                // emitted to clear the screen.
                flowOf(emptyList())
            } else {
                // Rows keep the sorted order of scheduledItemList, and each pair is flipped into
                // id-first ScheduledItemRowContentWithId.
                combine(scheduledItemRowList) { row: Array<Pair<ScheduledItemRowContent, Long>?> ->
                    row.toList().filterNotNull().map { scheduledItemRowContentPair ->
                        ScheduledItemRowContentWithId(
                            scheduledItemRowContentPair.second,
                            scheduledItemRowContentPair.first
                        )
                    }
                }
            }
        }
    }

    /**
     * Counts the same filtered list as the rows, so an item without a schedule never makes this
     * true.
     */
    val hasScheduledItems = scheduledItemList.map { routineList -> routineList.isNotEmpty() }

    /**
     * Throws IllegalArgumentException with the given message when the device has no product. It is
     * read only after a successful play.
     */
    val product: Product
        get() = requireNotNull(iotDeviceInfo.product) { "IoTDevice has no product" }

    /**
     * Bedtime items go through playOrAdvanceBeacon and every other item through playObvaLor, both
     * keyed by the routine id. The Boolean decides whether a start is logged.
     */
    private suspend fun playOrStopRoutine(obvaLor: Any, id: Long): Boolean {
        return if (obvaLor is Bedtime) playOrAdvanceBeacon(id) else playObvaLor.invoke(
            routineId = id
        )
    }

    /**
     * Taps on disabled rows are only logged and do nothing else.
     */
    fun playBeacon(viewModel: PlayableItemViewModel) {
        Logger.log("Beacon[${viewModel.routineId}] clicked!")

        if (viewModel.isEnabled) {
            deviceScopedCoroutineScope.launch {
                runCatching {
                    val unknownRoutine = viewModel.scheduledItem
                    val routineId = viewModel.routineId
                    // The casts below expect a ContentfulRoutine. A ClassCastException, or the
                    // missing-product exception, is caught by runCatching and reaches the failure
                    // handlers.
                    if (playOrStopRoutine(unknownRoutine, routineId)) {
                        logAppControl.invoke(
                            product = product,
                            action = QuickAction.START_ROUTINE,
                            contentId = (unknownRoutine as BaseRoutine.ContentfulRoutine).soundWithContent.content.id,
                            routine = unknownRoutine as BaseRoutine,
                            pageViewSource = ScreenSourceId.HomePage
                        )
                    }
                }.rethrowIfError()
                    // Real cancellations are propagated, other failures are only logged
                    .onFailure {
                        // Rethrowing here stops the launched coroutine, so the debug log below is
                        // never reached for real cancellations.
                        if (it.isRealCancellation()) throw it
                    }
                    .onFailure {
                        // Any remaining failure is swallowed after a debug log, so a failed tap
                        // gives the user no signal.
                        Logger.logDebug(
                            it
                        ) {
                            "Unable to handle playing or stopping riot beacons"
                        }
                    }
            }
        }
    }
}
