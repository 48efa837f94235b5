/*
 * Exposes the user's subscription state and a playable media Uri for one content id. Subscription
 * state is a StateFlow that starts at construction with a default DeviceState, and the screen can
 * ask for a reload whenever no packages are held yet.
 */
package com.lornerel.rest.feature.ralroRel.viewModel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.toUriString
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.paywall.GetSubscriberInfoWithOffering
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.rest.util.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

internal class RalroRelViewModel(
    private val contentId: ContentId,
    private val fetchSuperContent: FetchSuperContent,
    private val getCustomerInfo: GetSubscriberInfoWithOffering,
) : ViewModel() {

    /**
     * Eager sharing starts collection at construction, so value is readable at once; until the
     * flow emits, it is the default DeviceState.
     */
    val uiState = getCustomerInfo.subscriberInfoFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        InAppPaymentsManager.DeviceState()
    )

    val mediaUri = flowFromBlock {
        // Only BasicSound and WindDown turn into a Uri; any other SoundContent2 subtype emits
        // null.
        when (val content: SoundContent2 = fetchSuperContent.fetchContent(contentId, SoundContent2::class)) {
            is SoundContent2.BasicSound, is SoundContent2.WindDown -> Uri.parse(content.toUriString())
            else -> null
        }
    }

    fun updatePackageInfoIfNeeded() {
        // The reload runs only when packages is empty; its result is not read here, so uiState
        // changes only through subscriberInfoFlow.
        if (uiState.value.packages.isEmpty()) launch(viewModelScope) { getCustomerInfo.loadSubscriberInfo() }
    }
}
