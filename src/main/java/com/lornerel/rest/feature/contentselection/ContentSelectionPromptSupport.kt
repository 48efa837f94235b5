/*
 * Suspends a caller until the user answers a content-selection prompt, and publishes the pending
 * prompt as read-only state for the UI to observe. selectContent builds the prompt with a callback
 * that clears the shared state and resumes the caller with the chosen ContentId. Cancelling the
 * caller also clears the state. Only one prompt is held at a time.
 */
package com.lornerel.rest.feature.contentselection

import co.vallenor.rest.domain.model.ContentId
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.feature.contentselection.model.ContentSelectionPrompt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import content.ContentItem2
import content.ResourceIds

class ContentSelectionPromptSupport {

    enum class Type {
        Sound, Light
    }

    private val promptState = MutableStateFlow<Prompt?>(null)

    val prompt = promptState.asStateFlow()

    suspend fun selectContent(
        type: Type,
        selectedFilter: ResourceIds,
        priorityItems: List<ContentItem2>,
        selectedContent: ContentId
    ) : ContentId {
        return suspendCancellableCoroutine { continuation ->
            val newPrompt = ContentSelectionPrompt(
                selectedFilter,
                priorityItems,
                type,
                selectedContent,
            ) { prompt, result ->
                // Clear the prompt only if it is still the one being shown
                promptState.compareAndSet(prompt, null)
                // Guards against a second resume if the callback fires more than once, since
                // resuming a continuation twice throws.
                if (!continuation.isCompleted) {
                    continuation.resume(result)
                }
            }
            continuation.invokeOnCancellation {
                // Cancelling the waiting caller removes its own prompt if it is still shown.
                promptState.compareAndSet(newPrompt, null)
            }
            // Published last, after the cancellation handler is in place; overwrites any prompt
            // already shown, whose compareAndSet guards then no longer match and leave this one
            // alone.
            promptState.value = newPrompt
        }
    }
}
