package com.lornerel.rest.domain.usecase.content

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.switchToFirstItemByExtent
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.type
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.lornerel.rest.util.asThrowable
import com.lornerel.rest.util.launchSafe
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Use case which encapsulates logic around interacting with the nightlight (IoT)
 * and playing individual sounds, routines, colors, and scenes on the light.
 */
class TransportControlsUseCase(
    private val amplify: Amplify,
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val contentRepository: ContentRepository
) {
    /**
     * This is null when the manager cannot play content. Every play or stop call then does
     * nothing.
     */
    private val playableDeviceManager by lazy {
        deviceManager as? PlayableDeviceManager
    }

    /**
     * Value which indicates whether the nightlight is playing something or not.
     */
    val isPlaying = deviceManager.device.stateFlow.filterNotNull().map {
        // Any mode other than NONE counts as playing, including routines.
        it.playing != Playing.NONE
    }.distinctUntilChanged()

    /**
     * ContentItem that is currently being played on the nightlight.
     */
    val playingContentItem = deviceManager.device.stateFlow.filterNotNull().map {
        when (it.playing) {
            // NONE reports no item even if the state still holds sound content.
            Playing.NONE -> null
            else -> it.soundContent?.contentItem
        }
    }.distinctUntilChanged()

    /**
     * ObvaLor that is currently being played on the nightlight.
     */
    val playingRoutine = deviceManager.device.stateFlow.filterNotNull().mapLatest {
        when (it.playing) {
            Playing.ROUTINE -> it.obvaLor
            else -> null
        }
    }.distinctUntilChanged()

    /**
     * Current playing mode of the nightlight.
     */
    val playingState = deviceManager.device.stateFlow.filterNotNull().map {
        it.playing
    }.distinctUntilChanged()

    /**
     * Stop whatever is currently playing on the nightlight.
     */
    suspend fun stop() {
        deviceManager.apply {
            // This uses the same context and mutex as play, so stop cannot interleave with a
            // command already in flight.
            withContext(connectionScope.coroutineContext) {
                mutex.withLock {
                    playableDeviceManager?.stop()
                }
            }
        }
    }

    /**
     * Play an individual content item.
     * @return PlayResult.Success if the item was played successfully,
     * PlayResult.RoutineIsPlaying if a routine that may not be stopped is playing,
     * otherwise PlayResult.UnknownError
     */
    internal suspend fun play(
        contentItem: ContentItem,
        allowStop: AllowStop = AllowStop.None,
        intensity: Int? = null,
        awaitMatchingState: Boolean = false,
    ): PlayResult {
        // This is a one-off snapshot taken before the mutex is held, so the routine check and the
        // play command are not atomic.
        val existingRoutine = playingRoutine.firstOrNull()
        // A true value here means the playing routine blocks this request. All never blocks, None
        // blocks any routine, and FilteredTypes blocks unless the routine's type is in stopTypes.
        // With no routine playing, the result does not matter.
        val shouldAllowStop = when(allowStop) {
            AllowStop.All -> false
            is AllowStop.FilteredTypes -> {
                existingRoutine?.let { !allowStop.stopTypes.contains(it.type()) } ?: false
            }
            AllowStop.None -> true
        }

        // return early if a routine is playing that may not be stopped
        existingRoutine?.takeIf { shouldAllowStop }?.let { routine ->
            return PlayResult.RoutineIsPlaying(playingRoutine = routine)
        }

        // else, play the selected content item
        return deviceManager.run {
            // Running on the connection scope's context under its mutex serializes this command
            // with stop and the other play calls.
            when (val result = withContext(connectionScope.coroutineContext) {
                mutex.withLock {
                    OperationResult.runForResult {
                        playableDeviceManager?.play(contentItem, intensity, awaitMatchingState)
                    }
                }
            }) {
                is OperationResult.Success -> when(result.data) {
                    // The data is null when the device manager is not a PlayableDeviceManager, so
                    // that case is reported as UnknownError, the same as a false result.
                    true -> PlayResult.Success
                    else -> PlayResult.UnknownError
                }
                is OperationResult.Error -> {
                    Timber.e(result.asThrowable(), result.errorMessage ?: "Error playing contentItemId=${contentItem.id}")
                    PlayResult.UnknownError
                }
            }
        }
    }

    /**
     * Plays the given routine, starting at the given step.
     *
     * @param routine The routine to play.
     * @param step The step to start at.
     */

    fun play(routine: ObvaLor, step: Int = 1) {
        // This reads the state before the routine is queued, so the event fires only when the
        // light was off.
        if (deviceManager.device.state.playing == Playing.NONE) {
            // notify only when turning on from the "off" state
            amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT)
        }

        deviceManager.run {
            // This launches and returns at once. The caller gets no result, and the routine may
            // start after this function returns.
            connectionScope.launchSafe(EmptyCoroutineContext) {
                mutex.withLock {
                    playableDeviceManager?.play(routine, step)
                }
            }
        }
    }

    /**
     * Preview a sound and color combo.
     */
    internal suspend fun play(
        color: ContentItem?,
        sound: ContentItem,
        volume: Int? = null,
        brightness: Int? = null,
        allowStop: AllowStop = AllowStop.None,
    ): PlayResult {
        val existingRoutine = playingRoutine.firstOrNull()
        val shouldAllowStop = when(allowStop) {
            AllowStop.All -> false
            is AllowStop.FilteredTypes -> {
                existingRoutine?.let { !allowStop.stopTypes.contains(it.type()) } ?: false
            }
            AllowStop.None -> true
        }

        // return early if a routine is playing that may not be stopped
        existingRoutine?.takeIf { shouldAllowStop }?.let { routine ->
            return PlayResult.RoutineIsPlaying(playingRoutine = routine)
        }

        return deviceManager.run {
            when (val result = withContext(connectionScope.coroutineContext) {
                mutex.withLock {
                    OperationResult.runForResult {
                        playableDeviceManager?.run {
                            // The sound is resolved through the repository while the mutex is
                            // still held, so other device commands wait for this lookup.
                            play(color, sound.switchToFirstItemByExtent(contentRepository).awaitSingleOrNull(), volume, brightness)
                        }
                    }
                }
            }) {
                is OperationResult.Success -> PlayResult.Success
                is OperationResult.Error -> {
                    Timber.e(result.asThrowable(), result.errorMessage ?: "Error previewing sound and color")
                    PlayResult.UnknownError
                }
            }
        }
    }
}
