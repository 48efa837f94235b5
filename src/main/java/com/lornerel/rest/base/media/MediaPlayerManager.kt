/*
 * Wraps one ExoPlayer instance and publishes a single PlayerState through a StateFlow, so
 * observers can see whether playback is playing, paused, stopped or ended, where it is routed and
 * which content item is loaded. Callers change that state through updateMedia, startPlayingLocal,
 * castLocal, castTo and stopPlayingLocal. Except for startPlayingLocal, each of these emits a
 * copied state and then clears the player. The listener registered in init feeds play/pause, end
 * and error events from the player back into the same flow. The class also supplies the
 * notification's title, text and tap intent from the current state.
 */
package com.lornerel.rest.base.media

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.R
import com.lornerel.rest.service.SoundPlaybackService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.anko.intentFor
import timber.log.Timber

class MediaPlayerManager(private val applicationContext: Context) : PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * listenOn is LOCAL_DEVICE for the phone, or the address passed to castTo; it stays null until
     * something routes playback.
     */
    data class PlayerState(
            val state: PlaybackState = PlaybackState.STOPPED,
            val listenOn: String? = null,
            val deviceName: String? = null,
            val intent: PendingIntent? = null,
            val contentItem: ContentItem? = null
    )

    enum class PlaybackState {
        PLAYING, PAUSED, STOPPED, ENDED
    }

    companion object {
        const val LOCAL_DEVICE = "local"
    }

    val player = SimpleExoPlayer.Builder(applicationContext).build()

    /**
     * Every update copies the current value, so any field not named in the copy keeps its previous
     * value; tryEmit on a MutableStateFlow always succeeds and replaces the value.
     */
    private val _playerStateFlow = MutableStateFlow(PlayerState())
    val playerStateFlow: StateFlow<PlayerState> = _playerStateFlow
    val playerState: PlayerState
        get() = _playerStateFlow.value

    init {
        player.addListener(object : Player.EventListener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                // playWhenReady alone decides the state here, so PAUSED or PLAYING is set whether
                // or not media is actually loaded.
                if (!playWhenReady) {
                    Timber.d("Paused Playback")
                    _playerStateFlow.tryEmit(playerState.copy(state = PlaybackState.PAUSED))
                } else {
                    Timber.d("Resumed/Playing Playback")
                    _playerStateFlow.tryEmit(playerState.copy(state = PlaybackState.PLAYING))

                }
            }

            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                // Only the ended state is acted on; stopPlayingLocal then keeps the routing,
                // clears the content item and records ENDED instead of STOPPED.
                if (state == Player.STATE_ENDED) {
                    Timber.d("Playback has ended")
                    stopPlayingLocal(state = PlaybackState.ENDED)
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                Timber.w(error, "ExoPlayer error")
                // The error marks the state STOPPED but leaves the player's media items in place.
                _playerStateFlow.tryEmit(playerState.copy(state = PlaybackState.STOPPED))
            }
        })
    }

    /**
     * This reflects routing only, not whether audio is currently sounding.
     */
    fun isPlayingLocal(): Boolean = playerState.listenOn == LOCAL_DEVICE
    fun isPlaybackPaused(): Boolean = playerStateFlow.value.state == PlaybackState.PAUSED
    fun isPlaybackPlaying(): Boolean = playerStateFlow.value.state == PlaybackState.PLAYING

    fun updateMedia(contentItem: ContentItem) {
        _playerStateFlow.tryEmit(playerState.copy(state = PlaybackState.STOPPED, contentItem = contentItem))
        resetPlayer()
    }

    fun resumeLocalPlayback() {
        // All three checks must agree, so this is a no-op while the player is buffering, idle or
        // already set to play.
        if (playerState.state == PlaybackState.PAUSED && player.playbackState == Player.STATE_READY && !player.playWhenReady) {
            player.play()
        }
    }

    fun pausePlayback() {
        if (playerState.state == PlaybackState.PLAYING && player.playbackState == Player.STATE_READY && player.playWhenReady) {
            player.pause()
        }
    }

    fun startPlayingLocal(contentItem: ContentItem, context: Context) {
        // An item without a soundUrl leaves both the state and the player untouched.
        contentItem.soundUrl?.let { soundUrl ->
            _playerStateFlow.tryEmit(playerState.copy(
                    state = PlaybackState.PLAYING,
                    listenOn = LOCAL_DEVICE,
                    contentItem = contentItem
            ))
            player.addMediaItem(MediaItem.fromUri(soundUrl))
            // A wind-down item with a duration plays once; every other item loops.
            player.repeatMode = if (contentItem.type == Type.WIND_DOWN && contentItem.duration != null)
                Player.REPEAT_MODE_OFF else Player.REPEAT_MODE_ALL
            player.prepare()
            // From Android O, a background start needs startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(context.intentFor<SoundPlaybackService>())
            } else {
                context.startService(context.intentFor<SoundPlaybackService>())
            }
            player.play()
        }
    }

    /**
     * Returns an empty title when no content item is loaded.
     */
    override fun getCurrentContentTitle(player: Player): CharSequence =
            playerState.contentItem?.title ?: ""

    override fun createCurrentContentIntent(player: Player): PendingIntent? =
            playerState.intent

    override fun getCurrentContentText(player: Player): CharSequence =
            playerState.contentItem?.description ?: ""

    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? =
            null

    /**
     * Unlike castTo, this keeps the current playback state value, while still clearing the player;
     * a null argument keeps the loaded item.
     */
    fun castLocal(contentItem: ContentItem? = null) {
        _playerStateFlow.tryEmit(playerState.copy(
                listenOn = LOCAL_DEVICE,
                deviceName = applicationContext.getString(R.string.my_phone),
                contentItem = contentItem ?: playerState.contentItem
        ))
        resetPlayer()
    }

    fun castTo(macAddress: String, deviceName: String) {
        _playerStateFlow.tryEmit(playerState.copy(
                state = PlaybackState.STOPPED,
                listenOn = macAddress,
                deviceName = deviceName
        ))
        resetPlayer()
    }

    /**
     * Null arguments keep the current routing. For example, the end callback passes only ENDED, so
     * listenOn stays as it was and contentItem becomes null.
     */
    fun stopPlayingLocal(macAddress: String? = null, deviceName: String? = null, state: PlaybackState? = null) {
        _playerStateFlow.tryEmit(playerState.copy(
                state = state ?: PlaybackState.STOPPED,
                listenOn = macAddress ?: playerState.listenOn,
                deviceName = deviceName ?: playerState.deviceName,
                contentItem = null
        ))
        resetPlayer()
    }

    private fun resetPlayer() {
        // Stopping before clearing leaves an empty playlist, so the next startPlayingLocal begins
        // from its own single item.
        player.stop()
        player.clearMediaItems()
    }
}
