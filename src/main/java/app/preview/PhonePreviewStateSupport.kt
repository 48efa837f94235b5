package app.preview

import android.content.Context
import app.content.playback.PreviewingContent
import app.logging.Logger
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedSoundUrl
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Owns the shared behavior behind phone-based preview state.
 *
 * This support class implements the mechanics of "preview this content on the phone".
 * It tracks playing/loading state, exposes a reusable visibility/dismiss controller,
 * and performs the actual phone playback work using ExoPlayer.
 */
class PhonePreviewStateSupport(
    /** Long-lived scope for work that must outlive an individual preview collection. */
    private val appScope: CoroutineScope,
    /** Application context used to build the phone-side ExoPlayer instance. */
    private val appContext: Context,
) {
    /** Whether the phone player is currently playing audio. */
    private val playingState = MutableStateFlow(false)

    /** Whether the phone player is currently preparing audio. */
    private val loadingState = MutableStateFlow(false)

    /** Combined visible state used by the shared tooltip visibility controller. */
    private val previewing = combine(playingState, loadingState) { playing, loading -> playing || loading }

    /** Coroutine job and content flow that currently own the active phone preview. */
    private var activePreview: Pair<Flow<PreviewingContent>, Job>? = null

    /** Mutex guaranteeing that only one phone preview pipeline runs at a time. */
    private val previewMutex = Mutex()

    /** Current phone ExoPlayer instance. */
    private var player: ExoPlayer? = null

    /** Listener that mirrors the phone player's playing state and logs playback errors. */
    private val playerListener: Player.Listener =
        object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                Logger.logDebug(remoteLog = true, properties = mapOf("Error Code" to error.errorCodeName)) {
                    "Error previewing on phone"
                }
                playingState.value = false
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playingState.value = isPlaying
            }
        }

    /** Read-only view of the playing state. */
    private val playing: StateFlow<Boolean>
        get() = playingState

    /** Creates a reusable preview visibility controller around the provided preview content. */
    fun createPreviewController(
        content: Flow<PreviewingContent>,
        supportScope: CoroutineScope,
    ): TooltipVisibilityController =
        object : TooltipVisibilityController {
            override val visible: StateFlow<Boolean>
                get() = playing

            // True while loading or playing. Eager sharing keeps the value current from creation,
            // starting at false.
            override val dismissed =
                previewing.stateIn(
                    scope = supportScope,
                    started = SharingStarted.Eagerly,
                    initialValue = false,
                )

            override suspend fun show() {
                clearPreview()
            }

            override suspend fun dismiss() {
                previewOnPhone(content)
            }
        }

    /** Starts or restarts phone playback for the newest emitted preview content until visibility ends. */
    suspend fun previewOnPhone(content: Flow<PreviewingContent>) {
        val activePreviewValue = activePreview

        when {
            // If a preview is already active with different content, cancel and re-try after current preview.
            activePreviewValue != null && activePreviewValue.first != content -> {
                // Cancelling the old worker lets its locked block end and release the mutex, so
                // this call can take over with the new content.
                activePreviewValue.second.cancel()
            }

            // If a preview is active with same content, just return.
            previewMutex.isLocked -> return

            else -> Unit
        }

        // The lock is held for the whole preview, because coroutineScope returns only after the
        // launched worker ends. A second call therefore waits here until the previous pipeline is
        // cancelled or finishes.
        previewMutex.withLock {
            try {
                coroutineScope {
                    // launch returns at once, so activePreview is set while the worker is still
                    // running, and concurrent calls can compare against it.
                    activePreview = content to launch { previewOnPhoneInternal(content) }
                }
            } finally {
                // Cleared even on cancellation, so a stale pair never blocks the next content
                // check.
                activePreview = null
            }
        }
    }

    /** Internal worker that reacts to preview-content changes and keeps the phone player state in sync. */
    private suspend fun previewOnPhoneInternal(content: Flow<PreviewingContent>) {
        // With a supervisor, a failing collector, such as one hit by a null soundContent at the !!
        // below, does not cancel the playback wait.
        supervisorScope {
            val collectJob =
                launch {
                    try {
                        content
                            .distinctUntilChanged()
                            .collectLatest { previewingContent ->
                                loadingState.value = true

                                // Reset the old player instance to build a new one with the updated content.
                                player?.release()
                                player =
                                    SimpleExoPlayer
                                        .Builder(appContext)
                                        .build()
                                        .apply {
                                            setMediaItem(MediaItem.fromUri(previewingContent.soundContent!!.resolvedSoundUrl()))
                                            // Repeat mode 2 (all) for sound content, 0 (off) otherwise
                                            setRepeatMode(if (content is SoundContent2) 2 else 0)

                                            setPlayWhenReady(true)

                                            prepare()

                                            addListener(playerListener)
                                        }
                            }
                    } finally {
                        // Both flags reset on cancel or failure, so visible and dismissed fall
                        // back to false.
                        playingState.value = false
                        loadingState.value = false
                    }
                }

            /*
             * Wait until the player has started playing and then until it's stopped and then cancel
             * our listeners. If the preview is dismissed before the player finishes then we wait until it
             * does stop to clean up.
             */
            try {
                playingState.first { it }
                // Both waits are needed: without the first, the initial false value would end the
                // preview before playback starts. A playback error also sets false, which ends the
                // wait.
                playingState.first { !it }
            } catch (e: CancellationException) {
                // The current scope is cancelled, so cleanup waits in appScope until playback
                // actually stops, then clears on the main dispatcher.
                appScope.launch {
                    playingState.first { !it }
                    withContext(Dispatchers.Main) { clearPreview() }
                }

                // Rethrown so cancellation still reaches the caller and releases the lock.
                throw e
            }

            // Cancelling the collector runs its finally block, which resets both flags and lets
            // supervisorScope return.
            collectJob.cancel()
        }
    }

    /** Stops and releases the current phone player and resets preview state. */
    private fun clearPreview() {
        playingState.value = false
        loadingState.value = false
        // The listener is removed before release so the old player sends no more state updates.
        player?.removeListener(playerListener)
        player?.release()
        // Nulling the player lets later clears and rebuilds skip the released instance.
        player = null
    }
}
