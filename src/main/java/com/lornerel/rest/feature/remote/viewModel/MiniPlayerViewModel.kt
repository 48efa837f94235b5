/*
 * Turns the nightlight device's state stream into the LiveData a mini player binds to: the playing
 * sound, color, title, routine label and whether anything is playing. Every derived stream starts
 * from the device's state flow, nulls out states whose playing value is NONE, and drops repeats
 * with distinctUntilChanged so observers only see real changes. The stop action logs the control,
 * asks the device manager to stop on its connection scope, and records the stop time in a
 * replaying shared flow. Several translator members return fixed values or are deprecated adapters
 * over the sound and color streams.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.restore.toRestoreColor
import com.lornerel.lib.domain.model.restore.toRestoreSound
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.toColor
import com.lornerel.lib.domain.protocol.shadow.toSound
import com.lornerel.rest.R
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.getObvaLorIfPlayingOrNone
import com.lornerel.rest.domain.device.getObvaLorStepIfPlayingOrNone
import com.lornerel.rest.domain.usecase.LogAppControl
import com.lornerel.rest.feature.remote.riot.RoutineRemoteBottomSheet
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest

/**
 * Mini player view model for nightlight devices, implementing [MiniPlayerTranslator].
 */
class MiniPlayerViewModel(
    application: Application,
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val logAppControl: LogAppControl,
) : AndroidViewModel(application),
    MiniPlayerTranslator {

    /**
     * Resolves to null when the manager does not also implement PlayableDeviceManager, and then
     * stop requests do nothing.
     */
    private val playableDeviceManager by lazy {
        deviceManager as? PlayableDeviceManager
    }

    /**
     * A getter, so each read goes back to the manager's current device instead of keeping the flow
     * captured at construction.
     */
    private val deviceStateFlow
        get() = deviceManager.device.stateFlow

    /**
     * Maps every state with Playing.NONE to null, so downstream flows treat not playing and no
     * state alike; for example, a NONE state yields a null sound, a null color and
     * currentlyPlaying false.
     */
    private val playingFilteredState: Flow<NightlightDevice.State?> = deviceStateFlow
        .map { it.takeIf { it.playing != Playing.NONE } }

    /**
     * Emits the time at which the user stopped playback; the latest value is replayed.
     */
    private val _userStoppedPlayback = MutableSharedFlow<Long>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * With replay 1 a late collector still receives the most recent stop time, and DROP_OLDEST
     * means tryEmit never fails for lack of buffer space.
     */
    val userStoppedPlayback = _userStoppedPlayback as Flow<Long>

    /**
     * Prefers the sound of the step from getObvaLorStepIfPlayingOrNone and falls back to the
     * state's own soundContent when that gives null; mapLatest cancels an unfinished mapping when
     * a newer state arrives.
     */
    private val _currentlyPlayingSound = playingFilteredState
        .mapLatest { deviceState ->
            deviceState?.let { getObvaLorStepIfPlayingOrNone(it)?.sound ?: it.soundContent?.toSound() }
        }
        .distinctUntilChanged()

    /**
     * Also feeds currentlyPlayingTitle and the deprecated restoreSound.
     */
    override val sound = _currentlyPlayingSound.asSafeLiveData()

    /**
     * Same precedence as the sound: the step's color first, then colorContent converted with
     * toColor.
     */
    private val _currentlyPlayingColor = playingFilteredState
        .mapLatest { deviceState ->
            deviceState?.let { getObvaLorStepIfPlayingOrNone(it)?.color ?: it.colorContent?.toColor() }
        }
        .distinctUntilChanged()

    override val color = _currentlyPlayingColor.asSafeLiveData()

    /**
     * Emits the scheduled routine the device is playing, or null if none is playing.
     */
    private val currentlyPlayingRoutineFlow = playingFilteredState
        .mapLatest { deviceState ->
            deviceState?.let { getObvaLorIfPlayingOrNone(it) }
        }
        .distinctUntilChanged()

    /**
     * Pairs whether a sleep scene is playing remotely with the currently playing routine. While a remote sleep scene
     * plays, [Pair.first] is true and [Pair.second] is null; otherwise the live routine updates are mapped with
     * [Pair.first] false.
     */
    private val _routineLabelInfo = deviceStateFlow
        .mapLatest { it.playing == Playing.REMOTE && it.playingSleepScene == true }
        .distinctUntilChanged()
        .transformLatest {
            // transformLatest cancels the previous emitAll when the sleep-scene flag flips, so
            // routine updates stop arriving while a remote sleep scene plays and resume when it
            // ends.
            emitAll(
                if (it) {
                    flowOf(true to null)
                } else {
                    currentlyPlayingRoutineFlow.mapLatest { false to it }
                }
            )
        }
        .distinctUntilChanged()
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * Example: a remote sleep scene gives the sleep_scene string; otherwise the routine's name, or
     * null when no routine plays. The upstream is shared with replay 1 and only runs while
     * collected.
     */
    val umbrellaLabelText = _routineLabelInfo
        .mapLatest { (sleepPlayback, schedule) ->
            if (sleepPlayback) application.getString(R.string.sleep_scene) else schedule?.name
        }
        .distinctUntilChanged()
        .asSafeLiveData()

    /**
     * Skipping steps is not supported here; still required for compatibility with the full player translator.
     */
    val canSkip: LiveData<Boolean> = MutableLiveData(false)

    /**
     * Lazy, so this LiveData is built on first access; it is true exactly when the filtered state
     * is non-null.
     */
    override val currentlyPlaying by lazy {
        playingFilteredState.mapLatest { it != null }.distinctUntilChanged().asSafeLiveData()
    }

    /**
     * Falls back to the no_sound string both when nothing plays and when the sound has no content
     * title.
     */
    val currentlyPlayingTitle = _currentlyPlayingSound
        .mapLatest { it?.contentItem?.title ?: application.getString(R.string.no_sound) }
        .distinctUntilChanged()
        .asSafeLiveData()

    /**
     * Whether the currently playing routine is a sleep scene.
     */
    val sleepScene = currentlyPlayingRoutineFlow
        .mapLatest { it != null && it.isSleepScene }
        .distinctUntilChanged()
        .asSafeLiveData()

    @Deprecated(
        "This is just here for compatibility with old activities still using MiniPlayerTranslator"
    )
    /**
     * Wraps the live color, passing null through unchanged.
     */
    override val restoreColor by lazy { color.map { it?.toRestoreColor() } }

    @Deprecated(
        "This is just here for compatibility with old activities still using MiniPlayerTranslator"
    )
    /**
     * Wraps the live sound, passing null through unchanged.
     */
    override val restoreSound by lazy { sound.map { it?.toRestoreSound() } }

    /** Only EvvaVik supports cast. */
    override val showCast: LiveData<Boolean> = MutableLiveData(false)

    @Deprecated(
        "This is just here for compatibility with old activities still using MiniPlayerTranslator",
        ReplaceWith("canSkip")
    )
    /**
     * Delegates to canSkip, so it reads false in the code shown.
     */
    override val showSkip: LiveData<Boolean>
        get() = canSkip

    val product: HBProduct
        get() = deviceManager.device.product

    val macAddress: String
        get() = deviceManager.device.macAddress

    override val routineBased: Boolean
        get() = true

    override val showDoubleMoonBothWhenEmpty: Boolean
        get() = false

    override fun getTitleText(context: Context) = currentlyPlayingTitle

    override fun getTitleTextColor(context: Context): LiveData<Int> {
        // Opaque white
        return MutableLiveData(-1)
    }

    override fun getSubTitleText(context: Context): LiveData<String?> = MutableLiveData(null)

    /**
     * Each call builds a new LiveData holding the stop icon; its value is set once and never
     * updated.
     */
    override fun getTransportControlsIcon(context: Context): LiveData<Drawable?> {
        return MutableLiveData(ContextCompat.getDrawable(context, R.drawable.ic_full_player_stop))
    }

    override fun getCastTint(context: Context): LiveData<ColorStateList> {
        // Opaque white
        return MutableLiveData(ColorStateList.valueOf(-1))
    }

    /**
     * Runs three independent steps: logging on viewModelScope, the stop request on the manager's
     * connectionScope with Dispatchers.Default, and the timestamp emit. The emit does not wait for
     * either coroutine, so userStoppedPlayback observers may see it before the device has stopped.
     */
    override fun onStopClick(view: View) {
        viewModelScope.launchSafe {
            logAppControl(
                product = product,
                action = AppControlAction.STOP_DEVICE,
                macAddress = macAddress
            )
        }

        deviceManager.connectionScope.launchSafe(Dispatchers.Default) {
            // No-op when the manager is not playable.
            playableDeviceManager?.stop()
        }

        _userStoppedPlayback.tryEmit(System.currentTimeMillis())
    }

    override fun onSkipClick(view: View) {
        // Callers must respect canSkip, which stays false here, before calling this.
        throw UnsupportedOperationException("Skipping steps in routines not yet supported")
    }

    override fun createFullPlayerFragment(): BottomSheetDialogFragment {
        // requireNotNull throws IllegalArgumentException with this message when the device manager
        // has no ioTDevice.
        return RoutineRemoteBottomSheet.newInstance(requireNotNull(deviceManager.device.ioTDevice) {
            "IoT device should never be null on the device manager when the player is showing"
        })
    }

    override fun getListeningOn(context: Context): LiveData<String?> = MutableLiveData(null)

    override fun onCastClick(shouldTurnOn: Boolean) {
        // Throws on every call; showCast stays false, so the cast control is not expected to reach
        // this.
        throw UnsupportedOperationException("Only EvvaVik supports cast and this isn't used for those right now")
    }
}
