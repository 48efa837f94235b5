/*
 * Wraps one ExoPlayer and keeps a MutableStateFlow of PlayerState holding playback status, target
 * device, notification intent and current content. Public commands such as playContent,
 * playOnThisPhone, setRemoteDevice, stopWithContent and updateState replace that state by copying
 * currentState. All of them except playContent then stop and clear the player. A player listener
 * feeds play, pause, end and error events back into the same state. The notification adapter
 * methods read currentState and fetch the large icon in appScope.
 */
package app.media

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import intents.IntentFactory
import app.logging.Logger
import app.mapper.toSeries
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.SoundContent2
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.lornerel.rest.R
import com.lornerel.rest.service.SoundPlaybackService
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

class MediaPlayerManager(
    private val appScope: CoroutineScope,
    applicationContext: Context
) : PlayerNotificationManager.MediaDescriptionAdapter {
    private val context: Context = applicationContext
    val player: ExoPlayer = ExoPlayer.Builder(applicationContext)
        .build()

    enum class PlaybackState { PLAYING, PAUSED, STOPPED, ENDED }

    data class PlayerState(
        val state: PlaybackState = PlaybackState.STOPPED,
        val listenOn: String? = null,
        val deviceName: String? = null,
        val intent: PendingIntent? = null,
        val contentItem: SoundContent2? = null
    )

    /**
     * Every writer builds the next value with currentState.copy, so fields it does not name keep
     * their previous values.
     */
    private val state = MutableStateFlow(PlayerState())
    val currentState: PlayerState
        get() = state.value

    private var lastArtUri: Uri? = null
    var largeIcon: Bitmap? = null

    val stateFlow: StateFlow<PlayerState>
        get() = state

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                if (state == Player.STATE_ENDED) {
                    Logger.log("Playback has ended")
                    // updateState also drops contentItem and clears the player, so a finished
                    // non-looping item ends up ENDED with no content.
                    updateState(state = PlaybackState.ENDED)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                Logger.logError(error) { "ExoPlayer error" }
                // Unlike the ended case, an error keeps the content and the media item.
                state.value = currentState.copy(state = PlaybackState.STOPPED)
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                // pausePlayback and resumePlayback depend on this callback, because player.pause()
                // and player.play() change playWhenReady, and that change sets PAUSED or PLAYING
                // here.
                if (!playWhenReady) {
                    Logger.log("Paused Playback")
                    state.value = currentState.copy(state = PlaybackState.PAUSED)
                } else {
                    Logger.log("Resumed/Playing Playback")
                    state.value = currentState.copy(state = PlaybackState.PLAYING)
                }
            }
        })
    }

    val isPaused: Boolean
        get() = stateFlow.value.state == PlaybackState.PAUSED

    val isLocalPlayback: Boolean
        get() = currentState.listenOn == "local"

    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        return currentState.intent
    }

    override fun getCurrentContentTitle(player: Player): CharSequence {
        return currentState.contentItem?.title ?: ""
    }

    override fun getCurrentContentText(player: Player): CharSequence {
        return currentState.contentItem?.description ?: ""
    }

    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        // This is null when there is no image, and then the coroutine stores a null icon and never
        // calls back.
        val artUri = currentState.contentItem?.imageUrl?.toUrl()?.let { Uri.parse(it) }

        // Avoid re-fetching the same URI repeatedly
        if (lastArtUri == artUri && largeIcon != null) return largeIcon
        lastArtUri = artUri

        // The icon arrives later through callback.onBitmap. If the same URI is requested again
        // before the load finishes, largeIcon is still null and another fetch starts.
        appScope.launch {
            largeIcon = artUri?.let { resolveUriAsBitmap(it) }
            largeIcon?.let { callback.onBitmap(it) }
        }
        return null // Initially no icon
    }

    private suspend fun resolveUriAsBitmap(uri: Uri): Bitmap? {
        // Picasso's get() loads synchronously, which is why the load runs on the IO dispatcher.
        // The result is scaled to 256 by 256, and an IOException yields null.
        return withContext(Dispatchers.IO) {
            try {
                Picasso.get()
                    .load(uri)
                    .resize(256, 256)
                    .get()
            } catch (e: IOException) {
                null
            }
        }
    }

    fun playOnThisPhone(contentItem: ContentItem?) {
        val deviceName = context.getString(R.string.my_phone)
        // If the argument is null, or its conversion yields null, the content already in the state
        // is kept.
        val series = contentItem?.toSeries() ?: currentState.contentItem
        state.value = currentState.copy(
            listenOn = "local",
            deviceName = deviceName,
            contentItem = series
        )
        releasePlayer()
    }

    fun setRemoteDevice(macAddress: String, deviceName: String) {
        state.value = currentState.copy(
            state = PlaybackState.STOPPED,
            listenOn = macAddress,
            deviceName = deviceName
        )
        releasePlayer()
    }

    fun pausePlayback() {
        // The call does nothing unless all three checks hold, for example while buffering or when
        // already paused. The state becomes PAUSED through the listener.
        if (currentState.state == PlaybackState.PLAYING &&
            player.playbackState == Player.STATE_READY &&
            player.playWhenReady
        ) {
            player.pause()
        }
    }

    fun resumePlayback() {
        if (currentState.state == PlaybackState.PAUSED &&
            player.playbackState == Player.STATE_READY &&
            !player.playWhenReady
        ) {
            player.play()
        }
    }

    fun playContent(contentItem: ContentItem, context: Context) {
        // Without an audio URL, nothing changes at all.
        contentItem.audioUrl?.let { url ->
            state.value = currentState.copy(
                state = PlaybackState.PLAYING,
                listenOn = "local",
                contentItem = contentItem.toSeries()
            )
            player.setMediaItem(MediaItem.fromUri(url))
            // Wind-down content with a duration plays once; everything else loops
            player.repeatMode =
                if (contentItem.type == Preset2.PresetType.WIND_DOWN && contentItem.duration != null) {
                    Player.REPEAT_MODE_OFF
                } else {
                    Player.REPEAT_MODE_ALL
                }
            player.prepare()
            context.startForegroundService(
                IntentFactory.createIntent(context, SoundPlaybackService::class.java)
            )
            player.play()
        }
    }

    fun updateState(
        macAddress: String? = null,
        deviceName: String? = null,
        state: PlaybackState? = null
    ) {
        // Example: updateState(state = PAUSED) keeps listenOn and deviceName, sets PAUSED and
        // still drops contentItem. With no arguments, the result is STOPPED with no content.
        this.state.value = currentState.copy(
            state = state ?: PlaybackState.STOPPED,
            listenOn = macAddress ?: currentState.listenOn,
            deviceName = deviceName ?: currentState.deviceName,
            contentItem = null
        )
        releasePlayer()
    }

    fun stopWithContent(contentItem: ContentItem) {
        // The item stays in the state, so the adapter methods still return its title and text
        // after the player is cleared.
        state.value = currentState.copy(
            state = PlaybackState.STOPPED,
            contentItem = contentItem.toSeries()
        )
        releasePlayer()
    }

    private fun releasePlayer() {
        // After stop and clearMediaItems, the player is no longer in STATE_READY, so
        // resumePlayback does nothing until playContent sets and prepares a new item.
        player.stop()
        player.clearMediaItems()
    }

    companion object
}
