/*
 * Runs device previews of a flow of cue setup states and exposes their progress as PreviewSession
 * objects. Every session made here shares this instance's flags, mutex and active preview, so a
 * preview of different content cancels the running one, and a repeat request for the same content
 * is ignored while it runs. preview launches a collection that hands each distinct state to
 * previewContent and marks loading when previewContent calls back. The preview ends once the
 * device then reports a playing value other than Playing.REMOTE. If the preview is cancelled,
 * stopPlay is launched in appScope.
 */
package com.lornerel.rest.feature.preview

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.device.PreviewContent
import co.vallenor.rest.usecase.device.StopPlay
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.extensions.toInfiniteFlow
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout

/**
 * Support class which provides the implementation to initialize a `PreviewSession`.
 */
internal class PreviewStateSupport(
    private val deviceFlow: Flow<NightlightDeviceState>,
    private val previewContent: PreviewContent,
    private val appScope: CoroutineScope,
    private val stopPlay: StopPlay,
    private val product: HBProduct,
) {

    /**
     * Content and job of the running preview; compared by equality in preview to choose between
     * ignoring a request and cancelling the job, and reset to null when that preview finishes.
     */
    private var activePreview: Pair<Flow<CueSetupState>, Job>? = null
    /**
     * Set to true only from previewContent's callback and reset to false when the collection ends;
     * previewInternal waits on it in both directions.
     */
    private val loadingFlag = MutableStateFlow(false)
    private val collectingFlag = MutableStateFlow(false)
    /**
     * True while either a collection is running or loading is set, so previewing can be true
     * before loading starts.
     */
    private val previewingFlow = combine(loadingFlag, collectingFlag) { a, b -> a || b }
    private val previewFlag: StateFlow<Boolean> get() = loadingFlag
    private val previewMutex = Mutex()

    fun createPreviewState(
        content: Flow<CueSetupState>,
        supportScope: CoroutineScope
    ): PreviewSession {

        // Eager sharing starts collecting at once in supportScope, so the value stays current even
        // before any subscriber.
        val previewingState = previewingFlow
            .stateIn(
                scope = supportScope,
                started = SharingStarted.Eagerly,
                initialValue = false
            )

        // isPlaying mirrors loadingFlag, the same source as the session's playing property.
        val sessionState = combineTwoFlows(previewingState, loadingFlag) { previewing, loading ->
            PreviewSession.State(
                isPreviewing = previewing,
                isPlaying = loading,
                productTitle = StringSource.fromString(product.officialName)
            )
        }.stateIn(
            scope = supportScope,
            started = SharingStarted.Eagerly,
            initialValue = PreviewSession.State()
        )

        return object : PreviewSession {
            override val playing: StateFlow<Boolean> get() = this@PreviewStateSupport.previewFlag
            override val previewing = previewingState
            override suspend fun preview() = preview(content)
            override suspend fun stop() = stopPlay()
            override val state = sessionState
        }
    }

    fun createPreviewStateWithTimeout(
        content: Flow<CueSetupState>,
        supportScope: CoroutineScope,
        timeout: Long
    ): PreviewSession {
        // Every member except preview is delegated unchanged to this session.
        val nonTimedOut = createPreviewState(content, supportScope)
        return object : PreviewSession by nonTimedOut {
            override suspend fun preview() {
                // withTimeout takes milliseconds; on expiry the preview is cancelled, which
                // reaches the cancellation branch in previewInternal and schedules stopPlay.
                withTimeout(timeout) { nonTimedOut.preview() }
            }
        }
    }

    suspend infix fun preview(content: Flow<CueSetupState>) {
        // Cancel the existing active preview (while keeping the mutex open) so we can preview the
        // new content.
        when (activePreview?.first) {
            // Nothing running, or the same content: return if the mutex is held, otherwise go on
            // and take it.
            null, content -> {
                if (previewMutex.isLocked) return
            }

            else -> {
                // Different content: cancel the running job but do not return; lock below then
                // suspends until that preview's finally unlocks.
                activePreview?.second?.cancel()
            }
        }
        previewMutex.lock()
        try {
            coroutineScope {
                // coroutineScope does not return until the launched preview completes or is
                // cancelled, so the mutex stays held for the whole preview.
                activePreview = content to launch { previewInternal(content) }
            }
        } finally {
            activePreview = null
            previewMutex.unlock()
        }
    }

    private suspend fun previewInternal(content: Flow<CueSetupState>) {
        supervisorScope {
            // collectLatest cancels the previewContent call for an older state when a newer
            // distinct state arrives.
            val collectJob = launch {
                try {
                    content
                        .toInfiniteFlow()
                        .distinctUntilChanged()
                        .collectLatest { content ->
                            collectingFlag.value = true
                            previewContent(content) {
                                loadingFlag.value = true
                            }
                        }
                } finally {
                    // Runs on normal end and on cancellation, which releases the cancellation
                    // branch below that waits for loading to become false.
                    loadingFlag.value = false
                    collectingFlag.value = false
                }
            }
            try {
                loadingFlag.first { loading -> loading }
                // first may match the current value at once if the device is already not at
                // Playing.REMOTE.
                deviceFlow.map { it.playing }.distinctUntilChanged()
                    .first { playing -> playing != Playing.REMOTE }
                // Stopping the collection lets supervisorScope, and so the preview call, return
                // normally.
                collectJob.cancel()
            } catch (e: CancellationException) {
                // Launched in appScope so stopPlay still runs after this scope is cancelled; it
                // waits for the collection's finally to clear loading.
                appScope.launch {
                    loadingFlag.first { loading -> loading.not() }
                    stopPlay()
                }
                // Rethrown so that cancellation and timeout still reach the caller.
                throw e
            }
        }
    }
}
