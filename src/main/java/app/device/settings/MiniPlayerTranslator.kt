/*
 * Adapts a device remote, a player controller and a media player manager into the
 * SoundCardViewModel contract for the mini player card. Flows from these sources are turned into
 * LiveData so that titles, icons, tint and colors update themselves. Restore devices get their
 * title, subtitle and title color from the Restore view state, and other devices fall back to
 * sound and status text. Clicks either drive the media player manager or the controller, and the
 * full player sheet is chosen by product.
 */
package app.device.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet
import com.lornerel.rest.feature.remote.restore.RestoreRemoteBottomSheet
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreContentType
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import app.device.connectivity2.PlayerController
import app.core.asLiveData
import app.device4.HatchDevice
import androidx.lifecycle.asFlow
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import domain.mapping.toStepColor
import domain.mapping.toStepSound
import app.media.MediaPlayerManager
import app.trigger.TriggerType
import androidx.lifecycle.asLiveData as asLifecycleLiveData

/**
 * Holds no playback state of its own; every observable is derived from the three constructor
 * dependencies, apart from the power request recorded by setPowerOn.
 */
class MiniPlayerTranslator(
    private val deviceRemote: HatchDevice,
    private val oldMiniPlayerRemote: PlayerController,
    private val mediaPlayerManager: MediaPlayerManager
) : SoundCardViewModel {

    /**
     * Fixed at construction, so the config is read once and the Restore branches below never
     * switch for this instance.
     */
    private val isRestore = deviceRemote.config == Product.RESTORE

    override val isSelected = oldMiniPlayerRemote.visible

    /**
     * The cast only runs on first access, and every read of it below sits behind isRestore, so
     * other products never reach it.
     */
    private val restoreViewModel by lazy { deviceRemote as RestoreRemoteViewModel }

    /**
     * A null session passes through as null instead of being converted, so observers see the
     * missing session directly.
     */
    override val color = oldMiniPlayerRemote.session.map {
        if (it != null) {
            it.toStepColor()
        } else {
            null
        }
    }.asLifecycleLiveData()

    /**
     * mapLatest cancels the conversion of an older state when a newer one arrives, so only the
     * latest state's sound is emitted.
     */
    override val sound = oldMiniPlayerRemote.uiState.mapLatest {
        if (it != null) {
            it.toStepSound()
        } else {
            null
        }
    }.asLifecycleLiveData()

    private val playbackLive = oldMiniPlayerRemote.uiState.asLifecycleLiveData()

    override val isEnabled: Boolean
        get() = false

    /**
     * Only records the requested power state for observers of shouldTurnOnLive; nothing here sends
     * it to the device or changes isPowerOn.
     */
    private val shouldTurnOnData = MutableLiveData<Boolean>()

    val shouldTurnOnLive: LiveData<Boolean>
        get() = shouldTurnOnData

    override val isPowerOn = isRestore

    override fun setPowerOn(shouldTurnOn: Boolean) {
        shouldTurnOnData.value = shouldTurnOn
    }

    /**
     * Non-Restore devices get a constant false, which keeps getTitleColor white for them.
     */
    private val restoreEnabledLive: LiveData<Boolean> = if (isRestore) {
        restoreViewModel.viewStateFlow.map { stateData ->
            stateData.isMiniPlayerActive
        }.distinctUntilChanged().asLiveData()
    } else {
        MutableLiveData(false)
    }

    /**
     * Profiles that are null are dropped, and repeats are suppressed, so observers only see
     * changes between routine and non-routine playback.
     */
    override val isSoundOn = deviceRemote.observeProfile().filterNotNull().map {
        it.playing == TriggerType.ROUTINE
    }.distinctUntilChanged().asLiveData()

    override val isPlaying: LiveData<Boolean>
        get() = oldMiniPlayerRemote.playing

    /**
     * Never set, so the previous button stays hidden.
     */
    override val isPreviousButtonVisible: LiveData<Boolean> = MutableLiveData()

    /**
     * Local playback that is paused resumes; any other case, including remote playback, stops the
     * controller.
     */
    override fun onStatusClicked(view: View) {
        if (mediaPlayerManager.isLocalPlayback && mediaPlayerManager.isPaused) {
            mediaPlayerManager.resumePlayback()
        } else {
            oldMiniPlayerRemote.stop()
        }
    }

    override fun getTitleText(context: Context): LiveData<String?> {
        val previewString = context.getString(R.string.previewing)
        return if (isRestore) {
            // switchMap swaps the inner source on each view state, so a title from an older state
            // stops emitting once the state changes.
            restoreViewModel.viewStateFlow.asLiveData().switchMap { viewState ->
                if (viewState.isMiniPlayerActive) {
                    MutableLiveData<String?>(previewString)
                } else if (viewState.miniPlayerData.contentType == RestoreContentType.ROUTINE) {
                    // routines show no title
                    MutableLiveData<String?>(null)
                } else {
                    // Non-routine content takes its title from the current color's content item,
                    // or null when no color is set.
                    color.map {
                        it?.getContentItem()?.title
                    }
                }
            }
        } else {
            // set title as sound name
            sound.map {
                it?.getContentItem()?.title
            }
        }
    }

    override fun getSubtitleText(context: Context): LiveData<String?> {
        return if (isRestore) {
            restoreViewModel.viewStateFlow.asLiveData().switchMap {
                // Routines show the mini player title as the subtitle; other content shows the
                // current sound's title.
                if (it.miniPlayerData.contentType == RestoreContentType.ROUTINE) {
                    MutableLiveData<String?>(it.miniPlayerData.title)
                } else {
                    sound.map { it?.getContentItem()?.title }
                }
            }
        } else {
            getStatusText(context)
        }
    }

    override fun getStatusText(context: Context): LiveData<String?> {
        // combine emits nothing until both sources have a value, and the LiveData from isSelected
        // only emits once it has been set. With device name "Kitchen" and isSelected true the text
        // is "playing on" that name, while false or no device name gives null.
        return combine(
            mediaPlayerManager.stateFlow,
            isSelected.asFlow()
        ) { remoteState, isPlaying ->
            remoteState.deviceName?.let { deviceName ->
                when (isPlaying) {
                    true -> context.getString(R.string.playing_on, deviceName)
                    false -> null
                }
            }
        }.asLifecycleLiveData()
    }

    override fun getIcon(context: Context): LiveData<Drawable?> {
        // Both drawables are loaded once per call and reused for every state emission.
        val playIcon = ContextCompat.getDrawable(context, R.drawable.ic_full_player_play)
        val stopIcon = ContextCompat.getDrawable(context, R.drawable.ic_full_player_stop)
        return mediaPlayerManager.stateFlow.map {
            when {
                // Any target other than local always shows stop; for local playback only PLAYING
                // shows stop, and the other states show play.
                it.listenOn != "local" -> stopIcon
                else -> when (it.state) {
                    MediaPlayerManager.PlaybackState.PLAYING -> stopIcon
                    MediaPlayerManager.PlaybackState.ENDED,
                    MediaPlayerManager.PlaybackState.PAUSED,
                    MediaPlayerManager.PlaybackState.STOPPED -> playIcon
                }
            }
        }.asLiveData()
    }

    override fun getTint(context: Context): LiveData<ColorStateList?> {
        return mediaPlayerManager.stateFlow.mapLatest {
            // Teal marks local listening and white any other target, and the color is resolved
            // again on each state.
            if (it.listenOn == "local") {
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.teal))
            } else {
                ColorStateList.valueOf(Color.WHITE)
            }
        }.asLiveData()
    }

    override fun getTitleColor(context: Context): LiveData<Int> {
        val teal = ContextCompat.getColor(context, R.color.teal)
        // For example, an active mini player on a Restore device gives teal, while an inactive one
        // or any other product gives white.
        return restoreEnabledLive.map { enabled ->
            if (enabled) {
                teal
            } else {
                Color.WHITE
            }
        }
    }

    override fun onSoundClicked(view: View) {
        oldMiniPlayerRemote.release()
    }

    override val bottomSheet: BottomSheetDialogFragment
        get() = when (deviceRemote.config) {
            Product.RESTORE -> RestoreRemoteBottomSheet.newInstance(deviceRemote.name)
            Product.REST_MINI -> EvvaVikRemoteBottomSheet.newInstance(deviceRemote.name)
            else -> throw UnsupportedOperationException("Can't open full player for ${deviceRemote.config}")
        }
}
