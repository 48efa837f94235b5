/*
 * Runs one content preview at a time and publishes its progress as flags that tooltip controllers
 * observe. preview serialises runs with a mutex: it cancels a run for different content and
 * ignores a repeat request while the lock is held. previewInternal collects the content and sets
 * the loading and previewing flags. A run ends once previewing has begun and the device's playing
 * value is not REMOTE. Controllers expose previewing as visible and busy as dismissed, start a
 * preview on dismiss, and call stopPlay on show.
 */
package app.preview

import app.content.playback.PreviewContent
import app.content.playback.PreviewingContent
import app.content.playback.StopPlay
import co.vallenor.util.extensions.toInfiniteFlow
import app.trigger.TriggerType
import device.state.NightlightDeviceState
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
import kotlinx.coroutines.sync.withLock

class PreviewStateSupport(
    private val deviceFlow: Flow<NightlightDeviceState>,
    private val previewContent: PreviewContent,
    private val appScope: CoroutineScope,
    private val stopPlay: StopPlay
) {
    /**
     * Content and job of the running preview, used by preview to decide whether to cancel or
     * ignore a new request.
     */
    private var activeJob: Pair<Flow<PreviewingContent>, Job>? = null
    private val previewing = MutableStateFlow(false)
    private val loading = MutableStateFlow(false)
    private val busy = combine(previewing, loading) { isPreviewing, isLoading ->
        isPreviewing || isLoading
    }
    private val mutex = Mutex()

    private val previewingState: StateFlow<Boolean>
        get() = previewing

    fun createPreviewState(
        content: Flow<PreviewingContent>,
        supportScope: CoroutineScope
    ): TooltipVisibilityController = object : TooltipVisibilityController {

        override val visible get() = previewingState
        override val dismissed = busy.stateIn(supportScope, SharingStarted.Eagerly, false)

        override suspend fun show() {
            stopPlay()
        }

        override suspend fun dismiss() {
            preview(content)
        }
    }

    suspend fun preview(content: Flow<PreviewingContent>) {
        // A preview of other content is cancelled; a running one for the same content is left alone.
        val active = activeJob
        // After a cancel, withLock below suspends until the cancelled call has released the mutex.
        if (active != null && active.first != content) active.second.cancel()
        else if (mutex.isLocked) return

        mutex.withLock {
            try {
                // coroutineScope waits for the launched job, so the lock is held for the whole
                // preview.
                coroutineScope {
                    activeJob = content to launch {
                        previewInternal(content)
                    }
                }
            } finally {
                // Cleared on both normal and cancelled exit.
                activeJob = null
            }
        }
    }

    private suspend fun previewInternal(content: Flow<PreviewingContent>) = supervisorScope {
        val job = launch {
            try {
                // collectLatest cancels the running runPreview whenever new, distinct content
                // arrives.
                content.toInfiniteFlow().distinctUntilChanged().collectLatest { c ->
                    loading.value = true
                    previewContent.runPreview(c) { previewing.value = true }
                }
            } finally {
                // Runs on any exit of the collector, so busy always drops back to false.
                previewing.value = false
                loading.value = false
            }
        }

        try {
            previewing.first { it }

            deviceFlow.map { it.playing }
                .distinctUntilChanged()
                .first { it != TriggerType.REMOTE }
        } catch (ce: CancellationException) {
            // appScope outlives this cancelled scope, so stopPlay still runs once the collector's
            // finally has cleared previewing.
            appScope.launch {
                previewing.first { !it }
                stopPlay()
            }

            throw ce
        }

        // A normal finish stops the collector, which resets both flags.
        job.cancel()
    }
}
