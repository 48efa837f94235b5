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
     * The empty initial SubscriberInfo lets options.value be read before the stream emits, and it
     * starts with no packages.
     */
    val options = getCustomerInfo.getSubscriberInfoAsStream().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = SubscriptionRepository.SubscriberInfo()
    )

    val playerOptions = flowFromBlock {
        // Reads options.value once, so the premium flag reflects subscriber info at fetch time and
        // is not updated later. Other content types yield null.
        when (val soundContent = fetchSuperContent.fetchContent(contentId, SoundContent2::class)) {
            is SoundContent2.BasicSound -> PlayerOptions(
                contentId = contentId,
                uri = Uri.parse(soundContent.resolvedSoundUrl),
                isHatchOnly = soundContent.isHatchOnly,
                isPremiumRequired = options.value.isHatchPremiumMember,
                isVisible = soundContent.isVisible,
            )

            is SoundContent2.WindDown -> PlayerOptions(
                contentId = contentId,
                uri = Uri.parse(soundContent.resolvedSoundUrl),
                isHatchOnly = null,
                isPremiumRequired = options.value.isHatchPremiumMember,
                isVisible = soundContent.isVisible,
            )

            else -> null
        }
    }

    /* Fetches the subscriber info only when no packages are known yet. */
    fun updatePackageInfoIfNeeded() {
        // Each call made while packages are still empty starts another fetch.
        if (options.value.packages.isEmpty()) launchCoroutine(viewModelScope) {
            getCustomerInfo.fetchSubscriberInfo()
        }
    }
}
