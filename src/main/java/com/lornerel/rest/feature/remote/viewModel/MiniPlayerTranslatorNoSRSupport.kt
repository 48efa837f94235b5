/*
 * Adapts a DeviceRemote and a MediaPlayerManager into the LiveData values and click handlers a
 * mini player binds to. Restore products get extra rules: zero-intensity colors and zero-volume
 * sounds become null, and title and subtitle come from the RestoreRemoteViewModel view state,
 * where preview mode overrides content. Other products show the sound title and a "playing on"
 * line. The cast tint and transport icon follow the media player's playerStateFlow. Stop and skip
 * clicks go to the device remote or to local playback, while cast clicks only publish a value on
 * castSharedFlow.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.model.restore.toColor
import com.lornerel.lib.domain.model.restore.toSound
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.combineWith
import com.lornerel.rest.base.media.MediaPlayerManager
import com.lornerel.rest.base.viewModel.DeviceRemote
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteBottomSheet
import com.lornerel.rest.feature.remote.restore.RestoreRemoteBottomSheet
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerContentType
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.util.asSafeLiveData

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

class MiniPlayerTranslatorNoSRSupport(

    private val deviceRemote: DeviceRemote,
    private val mediaPlayerManager: MediaPlayerManager

) : MiniPlayerTranslator {

    /**
     * Read once at construction, so the product is treated as fixed for this translator's
     * lifetime.
     */
    private val isRestore = deviceRemote.product == HBProduct.RESTORE

    override val showCast = deviceRemote.supportsCast

    /**
     * Lazy, so non-Restore remotes never run this cast. Every read of it sits behind an isRestore
     * check, since any other remote would fail the cast.
     */
    private val restoreRemoteViewModel by lazy { deviceRemote as RestoreRemoteViewModel }

    // On a Restore, a color without intensity is treated as nothing playing
    override val restoreColor = deviceRemote.currentColor.map {
        when {
            // A null color counts as intensity 0 and stays null. Outside a Restore, the value
            // passes through unchanged even at zero intensity.
            isRestore && (it?.intensity ?: 0) <= 0 -> null
            else -> it
        }
    }

    // On a Restore, a sound without volume is treated as nothing playing
    override val restoreSound = deviceRemote.currentSound.map {
        when {
            isRestore && (it?.volume ?: 0) <= 0 -> null
            else -> it
        }
    }

    /**
     * Built on the filtered restoreColor, so a hidden zero-intensity color also gives a null color
     * here.
     */
    override val color = restoreColor.map { it?.toColor() }

    override val sound = restoreSound.map { it?.toSound() }

    override val showDoubleMoonBothWhenEmpty = isRestore

    /**
     * Drives only the title text color. Non-Restore remotes are never in preview, so they get a
     * constant false.
     */
    private val previewMode = when {
        isRestore -> restoreRemoteViewModel.viewStateFlow.map { it.inPreviewMode }.distinctUntilChanged().asSafeLiveData()
        else -> MutableLiveData(false)
    }

    /**
     * Every value of deviceStateLiveData must be a NightlightDevice.State, or the cast throws.
     * distinctUntilChanged emits only when the boolean flips.
     */
    override val showSkip = deviceRemote.deviceStateLiveData.map {
        (it as NightlightDevice.State).playing == Playing.ROUTINE
    }.distinctUntilChanged()

    override val currentlyPlaying: LiveData<Boolean> get() = deviceRemote.currentlyPlaying

    private val _castSharedFlow = MutableLiveData<Boolean>()
    val castSharedFlow: LiveData<Boolean> get() = _castSharedFlow

    override val routineBased: Boolean get() = false

    /**
     * The checks run in order, so preview wins over routine. A previewed routine shows the
     * previewing text, an unpreviewed routine shows no title, and anything else shows the color's
     * title.
     */
    override fun getTitleText(context: Context): LiveData<String?> {
        val previewMode = context.getString(R.string.previewing)
        return when {
            // switchMap drops the previous inner LiveData on each view state, so the color title
            // is observed only while the newest state calls for it.
            isRestore -> restoreRemoteViewModel.viewStateFlow.asSafeLiveData().switchMap { state ->
                when {
                    state.inPreviewMode -> MutableLiveData<String?>(previewMode)
                    state.miniPlayerData.contentType == MiniPlayerContentType.ROUTINE -> MutableLiveData<String?>(null)
                    else -> color.map { it?.contentItem?.title }
                }


            }
            else -> sound.map { it?.contentItem?.title }
        }
    }

    override fun getTitleTextColor(context: Context): LiveData<Int> {
        val teal = ContextCompat.getColor(context, R.color.teal)
        val white = android.graphics.Color.WHITE
        return previewMode.map { if (it) teal else white }
    }

    /**
     * Restore uses the view state here. Other products fall back to getListeningOn.
     */
    override fun getSubTitleText(context: Context) = when {
        isRestore -> restoreRemoteViewModel.viewStateFlow.asSafeLiveData().switchMap { state ->
            when {
                // In preview the mini player's own title is shown. Otherwise the title comes from
                // the filtered sound.
                state.miniPlayerData.inPreviewMode -> MutableLiveData<String?>(state.miniPlayerData.title)
                else -> sound.map { it?.contentItem?.title }
            }
        }
        else -> getListeningOn(context)
    }

     override fun getCastTint(context: Context): LiveData<ColorStateList?> {
        return mediaPlayerManager.playerStateFlow.mapLatest { state ->
            when {
                // Only a listenOn of exactly "local" gives a teal cast icon; any other value is
                // white.
                state.listenOn == "local" -> ColorStateList.valueOf(ContextCompat.getColor(context, R.color.teal))
                else -> ColorStateList.valueOf(android.graphics.Color.WHITE)
            }
        }.asSafeLiveData()
    }

    override fun getTransportControlsIcon(context: Context): LiveData<Drawable?> {
        // Both drawables are loaded once per call and reused for every emission.
        val playIcon = ContextCompat.getDrawable(context, R.drawable.ic_full_player_play)
        val stopIcon = ContextCompat.getDrawable(context, R.drawable.ic_full_player_stop)

        return mediaPlayerManager.playerStateFlow.map { state ->
            when {
                // When listenOn is not "local", the stop icon shows whatever the playback state.
                // Locally, PLAYING shows stop and the other three states show play.
                state.listenOn != "local" -> stopIcon
                else -> when (state.state) {
                    MediaPlayerManager.PlaybackState.PLAYING -> stopIcon
                    MediaPlayerManager.PlaybackState.PAUSED,
                    MediaPlayerManager.PlaybackState.ENDED,
                    MediaPlayerManager.PlaybackState.STOPPED -> playIcon
                }
            }
        }.asSafeLiveData()
    }

    /**
     * Gives null when the state or its deviceName is null or showCast is not true. For example,
     * deviceName "Kitchen" with cast true fills it into playing_on.
     */
    override fun getListeningOn(context: Context) = mediaPlayerManager.playerStateFlow.asSafeLiveData()
        .combineWith(showCast) { state, cast ->
            state?.deviceName?.takeIf { cast == true }?.let {
                context.getString(
                    R.string.playing_on,
                    it
                )
            }
        }

    /**
     * Only RESTORE and REST_MINI have a full player. Any other product throws.
     */
    override fun createFullPlayerFragment(): BottomSheetDialogFragment = when (deviceRemote.product) {
        HBProduct.RESTORE -> RestoreRemoteBottomSheet.newInstance(deviceRemote.macAddress)
        HBProduct.REST_MINI -> EvvaVikRemoteBottomSheet.newInstance(deviceRemote.macAddress)
        else -> throw UnsupportedOperationException("Can't open full player for ${deviceRemote.product}")
    }

    override fun onStopClick(view: View) {
        when {
            // When local playback is paused, the button resumes it instead of stopping the device.
            mediaPlayerManager.isPlayingLocal && mediaPlayerManager.isPlaybackPaused -> mediaPlayerManager.resumeLocalPlayback()
            else -> deviceRemote.stop()
        }
    }

    override fun onCastClick(shouldTurnOn: Boolean) {
        // Sets the LiveData value directly, so it must be called on the main thread.
        _castSharedFlow.value = shouldTurnOn
    }

    override fun onSkipClick(view: View) {
        deviceRemote.skipToNextZalteLio()
    }

}
