/*
 * Prepares player options for one content id by joining the fetched sound content with the
 * subscriber's premium status held in a state flow. updatePackageInfoIfNeeded starts a fresh
 * subscriber fetch only when that state has no packages.
 */
package soldania

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.usecase.FetchSuperContent
import app.core.launchCoroutine
import co.vallenor.util.extensions.flowFromBlock
import bottomsheet.PlayerOptions
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedSoundUrl
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import paywall2.GetSubscriberInfoWithOffering

class RalroRelViewModel(
    private val contentId: ContentId,
    private val fetchSuperContent: FetchSuperContent,
    private val getCustomerInfo: GetSubscriberInfoWithOffering
) : ViewModel() {

    /**
     * Shared in viewModelScope only while collected; until the stream emits, value is a default
     * SubscriberInfo().
     */
    val options = getCustomerInfo.subscriberInfoAsStream.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = SubscriptionRepository.SubscriberInfo()
    )

    val playerOptions = flowFromBlock {
        // options.value is read once when the content arrives, so userHasPremium is a snapshot
        // from that moment and stays fixed if the subscription changes later. Content that is
        // neither a basic sound nor a wind-down gives null options.
        when (val soundContent = fetchSuperContent.fetchContent(contentId, SoundContent2::class)) {
            is SoundContent2.BasicSound -> PlayerOptions(
                contentId = contentId,
                mediaUri = Uri.parse(soundContent.resolvedSoundUrl()),
                durationSecs = null,
                userHasPremium = options.value.isHatchPremiumMember,
                isPremiumContent = soundContent.isPremium,
            )

            // A wind-down channel is not marked premium-only.
            is SoundContent2.WindDown -> PlayerOptions(
                contentId = contentId,
                mediaUri = Uri.parse(soundContent.resolvedSoundUrl()),
                durationSecs = null,
                userHasPremium = options.value.isHatchPremiumMember,
                isPremiumContent = false,
            )

            else -> null
        }
    }

    /* Fetches the subscriber info only when no packages are known yet. */
    fun updatePackageInfoIfNeeded() {
        // The check reads the current state value, so with no collector yet it sees the default
        // SubscriberInfo().
        if (options.value.packages.isEmpty()) viewModelScope.launchCoroutine {
            getCustomerInfo.fetchSubscriberInfo()
        }
    }
}
