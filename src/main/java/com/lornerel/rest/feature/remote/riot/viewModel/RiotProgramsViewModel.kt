/*
 * Presents a nightlight device's scheduled programs as a list of playable item view models sorted
 * by start time, and toggles playback when an item is clicked. The device state flow is turned
 * into two de-duplicated LiveData values, the playing routine id and whether a routine is playing,
 * and every list item receives both. A click launches work on the device manager's connection
 * scope and holds its mutex while it either stops the current routine or logs the start and plays
 * the chosen program.
 */
package com.lornerel.rest.feature.remote.riot.viewModel

import androidx.lifecycle.ViewModel
import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.domain.model.data.Program
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.protocol.shadow.Playing
import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.repository.ConfigRepository
import app.analytics.LogAppControl
import app.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.lornerel.rest.widget.adapter.PlayableProgramViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class RiotProgramsViewModel(
    val iotDeviceInfo: IoTDevice,
    private val amplify: Amplify,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val configRepository: ConfigRepository,
    private val logAppControl: LogAppControl
) : ViewModel() {

    val macAddress
        get() = iotDeviceInfo.macAddress
    val product
        get() = iotDeviceInfo.hbProduct

    val showProgramPlayButton: Boolean
        get() = configRepository.getShowProgramPlayButton()

    /**
     * distinctUntilChanged means items observing these values only update when the id or the
     * routine flag actually changes, not on every state emission.
     */
    private val currentlyPlayingRoutineId = deviceManager.device.stateFlow.mapLatest {
        it.obvaLorId
    }.distinctUntilChanged().asSafeLiveData()

    private val isPlayingRoutine = deviceManager.device.stateFlow.mapLatest {
        it.playing == Playing.ROUTINE
    }.distinctUntilChanged().asSafeLiveData()

    val programs = getAllScheduledRoutinesUseCase(Program::class).mapLatest { programs ->
        programs.sortedBy {
            // Sorting uses only the time of day, so any date part of startTime is ignored: a 07:00
            // program lists before a 21:00 one.
            it.startTime.toLocalTime()
        }.map {
            // showProgramPlayButton is read from the config repository again on each emission, so
            // a changed setting shows up with the next program list.
            PlayableProgramViewModel(it, showProgramPlayButton, currentlyPlayingRoutineId, isPlayingRoutine)
        }
    }

    /**
     * Null when the manager is not a PlayableDeviceManager, and then the safe calls to play and
     * stop below do nothing.
     */
    private val playableDeviceManager by lazy { deviceManager as? PlayableDeviceManager }

    fun playOrStopClicked(viewModel: PlayableProgramViewModel) {
        Timber.d("Program[${viewModel.id}] clicked!")
        // Disabled items return before any logging or device work.
        if (!viewModel.isEnabled) {
            return
        }

        (deviceManager as IoTDeviceManager).connectionScope.launchSafe {
            // The state is read and acted on while holding the mutex, so other code using the same
            // lock cannot run between the decision and the play or stop call.
            deviceManager.mutex.withLock {
                val program = viewModel.program

                // A routine id only counts when the device is playing a routine, so any other
                // playback with a leftover obvaLorId falls through to the play branch.
                val currentPlayingRoutineId = (deviceManager.device.state as NightlightDevice.State)
                    .takeIf { it.playing == Playing.ROUTINE }
                    ?.obvaLorId

                if (currentPlayingRoutineId != null && currentPlayingRoutineId == viewModel.id) {
                    // We're stopping!
                    logAppControl(
                        product,
                        AppControlAction.STOP_DEVICE,
                        macAddress = macAddress
                    )
                    playableDeviceManager?.stop()
                } else {
                    // The turn-on prompt event is sent only when nothing was playing, not when
                    // switching from other playback.
                    if ((deviceManager.device.state as NightlightDevice.State).playing == Playing.NONE) {
                        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
                    }
                    // program.steps must not be empty, since first() throws on an empty list.
                    logAppControl(
                        iotDevice = product,
                        action = AppControlAction.START_ROUTINE,
                        contentGroupName = program.steps.first().sound.contentItem,
                        programType = ObvaLorType.PROGRAM,
                        programName = program.name,
                        macAddress = macAddress,
                    )
                    playableDeviceManager?.play(program)
                }
            }
        }
    }
}
