package com.lornerel.rest.feature.preview

import android.content.Context
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.device.RecordLocalDeviceSoundPlay
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.extensions.toInfiniteFlow
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import logging.AppLogger
import resources.StringResNames

/**
 * Preview media on phone.
 *
 * Manages internal state that requires an external application scope.
 */
class PhonePreviewStateSupport(
    private val appScope: CoroutineScope,
    private val appContext: Context,
    private val logOptions: ColorMapper,
) {
    sealed interface ColorMapper {
        data object DoNotLog : ColorMapper
        data class Log(val recordLocalDeviceSoundPlay: RecordLocalDeviceSoundPlay) : ColorMapper
    }

    private var activeCollection: Pair<Flow<SoundContent2>, Job>? = null

    private val recordSoundPlay by lazy {
        // With DoNotLog this is null, so no plays are recorded.
        when (logOptions) {
            is ColorMapper.Log -> logOptions.recordLocalDeviceSoundPlay
            ColorMapper.DoNotLog -> null
        }
    }

    private var player: ExoPlayer? = null
    private val playing = MutableStateFlow(false)
    private val loading = MutableStateFlow(false)
    private val playbackFailed = MutableStateFlow(false)

    /**
     * True while the player is loading or playing.
     */
    private val previewing = combine(playing, loading) {
        p1, p2 -> p1 || p2
    }

    private val mutex = Mutex()

    fun createPreviewState(
        soundContentFlow: Flow<SoundContent2>,
        supportScope: CoroutineScope,
        useTrailer: Boolean = false,
    ): PreviewSession = object : PreviewSession {
        override suspend fun stop() {
            resetPreview()
        }

        override val playing = this@PhonePreviewStateSupport.playing
        override val previewing = this@PhonePreviewStateSupport.previewing
            .stateIn(supportScope, SharingStarted.Eagerly, false)
        override val state: StateFlow<PreviewSession.State> =
            combineTwoFlows(previewing, playing) { previewing, playing ->
                PreviewSession.State(previewing, playing, StringSource.fromResId(StringResNames.phone_preview_label))
            }.stateIn(supportScope, SharingStarted.Eagerly, PreviewSession.State())

        override suspend fun preview() {
            previewOnPhone(soundContentFlow, useTrailer)
        }

    }

    fun createPreviewStateWithTimeout(
        soundContentFlow: Flow<SoundContent2>,
        supportScope: CoroutineScope,
        useTrailer: Boolean,
        timeout: Long,
    ): PreviewSession {
        val innerPreviewState = createPreviewState(soundContentFlow, supportScope, useTrailer)
        return object : PreviewSession by innerPreviewState {
            override suspend fun preview() {
                // On timeout, preview is cancelled, and the activeCollection cleanup still runs.
                withTimeout(timeout) { innerPreviewState.preview() }
            }
        }
    }

    // Continuous playback of a stream. After it starts, suspends until it ends.
    // Any additional calls with the same stream are ignored as long as the
    // stream is already playing. A different flow will cancel the current
    // stream and start the new one.
    suspend fun previewOnPhone(content: Flow<SoundContent2>, useTrailer: Boolean) {
        // A different flow cancels the running preview and then waits on the mutex for it to
        // unwind. The same flow, or no active collection, returns at once while a preview still
        // holds the lock. Flows are compared with equals.
        if(activeCollection?.let{ it.first != content } == true) {
            // if the active collection is different, cancel it
            activeCollection?.second?.cancel()
        } else if (mutex.isLocked) {
            return
        }
        // use a mutex to prevent double-play
        mutex.withLock {
            try {
                // coroutineScope waits for the launched job, so the mutex stays held for the whole
                // preview.
                coroutineScope {
                    activeCollection = content to launch {
                        previewOnPhoneInternal(content, useTrailer)
                    }
                }
            } finally {
                // Cleared on every exit, including cancellation, so a later call with the same
                // flow starts a new preview.
                activeCollection = null
            }
        }
    }

    private suspend fun previewOnPhoneInternal(content: Flow<SoundContent2>, useTrailer: Boolean) = supervisorScope {
        playbackFailed.value = false
        // launch the collector and allow it to be released when this
        // coroutine is cancelled. We will suspend here until that happens.
        val collectJob = launch {
            try {
                // create an infinite flow from the content
                val infiniteStream = content.toInfiniteFlow()
                // collectLatest cancels setup for an item when a new distinct item arrives, and
                // each item gets a fresh player.
                infiniteStream.distinctUntilChanged().collectLatest {
                    loading.value = true
                    // The trailer is used only for CountedStepKind with useTrailer set. A null
                    // trailerUrl falls back to the content id.
                    val previewAsset = (it as? SoundContent2.WindDownChannel)
                        ?.takeIf { useTrailer }?.trailerUrl()
                        ?: ContentIdConverter.toContentId(it)
                    player?.release()
                    val p = SimpleExoPlayer.Builder(appContext).build()
                    p.setMediaItem(MediaItem.fromUri(previewAsset))
                    p.repeatMode = Player.REPEAT_MODE_OFF
                    p.playWhenReady = true
                    p.prepare()
                    // The listener sets playing, and that drives the waits in
                    // previewOnPhoneInternal.
                    p.addListener(playerListener)
                    recordSoundPlay?.recordPlay(it)
                    player = p
                }
            } finally {
                playing.value = false
                loading.value = false
            }
        }
        // Returns only after playing goes true and then false. A player error sets playing to
        // false and also ends the wait, even before playback begins.
        try {
            // wait until playback begins or the player fails
            combine(playing, playbackFailed) { p, f -> p || f }.first { it }
            // wait until playback ends
            playing.first { !it }
        } catch(e: CancellationException) {
            // tear the player down in the application scope once playback has ended
            appScope.launch {
                playing.first { !it }
                // release the player on the main thread
                withContext(Dispatchers.Main) { resetPreview() }
            }
            throw e
        }
        // On a normal end the player is kept. It is released by resetPreview or by the next item.
        collectJob.cancel()
    }

    private fun resetPreview() {
        playing.value = false
        loading.value = false
        player?.let { pl ->
            pl.stop()
            pl.clearMediaItems()
            pl.removeListener(playerListener)
            pl.release()
        }
        player = null
    }

    private val playerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            AppLogger.log(remoteLog = true, properties = mapOf("Error Code" to error.errorCodeName)) {
                "Error previewing on phone"
            }
            playbackFailed.value = true
            playing.value = false
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            playing.value = isPlaying
        }
    }

}
