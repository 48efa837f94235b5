/*
 * Builds the view state for a sheet that previews one sound on the phone. The sound is fetched by
 * id, and any fetch failure becomes null. That result feeds two things: the preview state made by
 * PhonePreviewStateSupport, and a combined state. The combined state joins the content, the
 * previewing status and the subscriber info into Success, or into Error when the content is null,
 * and it starts as Loading.
 */
package com.lornerel.rest.composables

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.combineThreeFlows
import com.lornerel.rest.R
import com.lornerel.rest.feature.preview.PhonePreviewStateSupport
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import logging.AppLogger
import androidx.lifecycle.ViewModel

class PreviewOnPhoneActionSheetViewModel(
    private val params: Params,
    private val fetchSuperContent: FetchSuperContent,
    phonePreviewStateSupport: PhonePreviewStateSupport,
    getSubscriberInfo: GetSubscriberInfo,
) : ViewModel() {

    data class Params(
        val soundContentId: ContentId,
        val useTrailer: Boolean,
        val allowUpsell: Boolean,
    )

    sealed interface ViewState {

        data class Success(
            val title: StringSource,
            val previewing: Boolean,
            val upsellButtonText: StringSource?,
        ) : ViewState

        data object Loading : ViewState

        data object Error : ViewState
    }

    /**
     * This flow is cold, so each collector (the preview state and state below) runs its own fetch;
     * catch logs the failure and emits null instead of passing the exception on.
     */
    private val previewingContent = flow {
        emit(fetchSuperContent.fetchContent(params.soundContentId, SoundContent2::class))
    }.catch {
        AppLogger.error(it, true, mapOf("soundContentId" to params.soundContentId)) {
            "Failed to fetch sound content for preview"
        }
        emit(null)
    }

    private val previewState = phonePreviewStateSupport.createPreviewState(
        previewingContent = previewingContent.distinctUntilChanged(),
        scope = viewModelScope,
        useTrailer = params.useTrailer,
    )

    val state: StateFlow<ViewState> = combineThreeFlows(
        previewingContent,
        previewState.previewing(),
        getSubscriberInfo.subscriberInfoFlow,
    ) { soundContent, previewing, deviceState ->
        if (soundContent != null) {
            // An upsell needs all three: params allow it, the subscriber lacks premium, and the
            // content is premium; for example, allowUpsell true with no premium on a premium sound
            // shows the button.
            val showUpsell = params.allowUpsell && !deviceState.hasPremium() && soundContent.isPremium()
            val upsellButtonText = if (showUpsell) {
                // Subscribers eligible for a free trial get the start text, others get the renew
                // text.
                StringSource.resource(
                    if (deviceState.isEligibleForFreeTrial()) R.string.start_your_membership else R.string.renew_your_membership
                )
            } else {
                null
            }
            ViewState.Success(
                title = StringSource.resource(R.string.previewing_x, soundContent.name()),
                previewing = previewing,
                upsellButtonText = upsellButtonText,
            )
        } else {
            // A null item, including the one emitted after a failed fetch, is logged remotely and
            // shown as Error.
            AppLogger.warn(remoteLog = true, properties = mapOf("soundContentId" to params.soundContentId)) {
                "Unable to find sound content for preview on phone"
            }
            ViewState.Error
        }
    }.catch {
        // Exceptions from the combine or its inputs, such as the subscriber flow, also end in
        // Error; Eagerly starts collecting at once, and Loading shows until the first combination.
        emit(ViewState.Error)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        ViewState.Loading,
    )

    /**
     * Suspends until the preview state's prepare returns.
     */
    suspend fun preparePreview() {
        previewState.prepare()
    }
}
