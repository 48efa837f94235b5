/*
 * Drives a preview of one piece of content. It fetches the content by ID, wraps it as a setup
 * state, and passes it to a preview state wrapper and to the UI state. A private state flow holds
 * whether the output choice prompt is visible, the chosen preview type, a counter token and a
 * pending navigation event. Picking phone or lamp hides the prompt, bumps the token and sets the
 * type, which the wrapper reads through the mapped type flow. Cancelling hides the prompt and
 * queues a one-shot navigation event.
 */
package com.lornerel.rest.feature.preview

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.rest.base.media.ProductMedia
import logging.Logger2
import app.ui5.ConsumableEvent
import resources.StringResNames
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class PreviewByIdViewModel(
    private val id: ContentId,
    private val fetchSuperContent: FetchSuperContent,
    private val product: HBProduct,
    previewStateSupport: PreviewStateSupport,
    phonePreviewStateSupport: PhonePreviewStateSupport
) : ViewModel() {

    private val stateFlow = MutableStateFlow(InternalState())

    /**
     * Only the type reaches the preview wrapper, so it sees the prompt's choice and starts as
     * None.
     */
    private val previewTypes = stateFlow.map { it.type }

    // Loads the content for the given ID; emits null when nothing is found
    private val superContentFlow = flowFromBlock {
        val content = fetchSuperContent.fetchContent(id, Content2::class)
        // A color item fills only the color slot and a sound item only the sound slot; the preset
        // stays null in both.
        when (content) {
            is ColorItem -> CueSetupState(soundContent = null, colorContent = content, preset = null)
            is SoundContent2 -> CueSetupState(soundContent = content, colorContent = null, preset = null)
            null -> {
                Logger2.log(properties = mapOf("contentId" to id)) { "No content found for ID, cannot preview" }

                null
            }
        }
    }

    /**
     * The event's callback clears navEvent only when the stored event equals this; otherwise the
     * state is kept as it is.
     */
    private fun createNavigationEvent() = ConsumableEvent(Unit) {
        stateFlow.update { s ->
            if (s.navEvent == this) {
                s.copy(navEvent = null)
            } else {
                s
            }
        }
    }

    val previewState: PreviewStateProvider =
        PreviewStateWrapper(
            previewStateSupport, phonePreviewStateSupport, superContentFlow.filterNotNull(), previewTypes,
            scope, true
        )

    /**
     * Because of filterNotNull, when no content is found the UI state stays at the initial default
     * PreviewState.
     */
    val uiState = superContentFlow.filterNotNull().combineTwoFlows(stateFlow) { x, a ->
        PreviewState(
            promptState = if (!a.showChoicePrompt) {
                null
            } else {
                // Phone and lamp both raise the token by one, for example from 0 to 1, and set the
                // type. Cancel only hides the prompt and attaches a fresh navigation event.
                PreviewOutputChoicePrompt(
                    isLampOutputRequired = x.lampContent != null,
                    onVideo = { stateFlow.value = a.copy(showChoicePrompt = false, token = a.token + 1, type = PreviewStateWrapper.PreviewType.Phone) },
                    onLamp = { stateFlow.value = a.copy(showChoicePrompt = false, token = a.token + 1, type = PreviewStateWrapper.PreviewType.Lamp) },
                    onCancel = { stateFlow.value = a.copy(navEvent = createNavigationEvent(), showChoicePrompt = false) },
                    deviceName = product.officialName,
                    icon = IconResource.of(
                        ProductMedia.productIcon(product),
                        StringSource.format(StringResNames.product_icon_description, product.officialName)
                    ),
                )
            },
            animatedToken = if (a.type == PreviewStateWrapper.PreviewType.None) {
                0
            } else {
                a.token
            },
            navigationEvent = a.navEvent,
        )
    }.stateIn(scope, SharingStarted.Eagerly, PreviewState())


    /**
     * Starts with the prompt visible, token 0, type None and no navigation event.
     */
    private data class InternalState(
        val navEvent: ConsumableEvent<Unit>? = null,
        val showChoicePrompt: Boolean = true,
        val token: Int = 0,
        val type: PreviewStateWrapper.PreviewType = PreviewStateWrapper.PreviewType.None
    )

}
