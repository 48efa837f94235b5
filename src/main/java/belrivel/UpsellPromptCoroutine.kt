package belrivel

import app.ui.upsell.UpsellBannerPromptState
import app.ui.upsell.UpsellBannerState

// Upsell prompt flow: when the nullable banner state emits, wrap it with the dismiss action; null state yields no prompt.
class UpsellPromptCoroutine(
    private val viewModel: BelriVelViewModel,
) : suspend (UpsellBannerState?) -> UpsellBannerPromptState? {
    override suspend operator fun invoke(bannerState: UpsellBannerState?): UpsellBannerPromptState? {
        // A null banner state yields no prompt, so the banner hides. Any non-null state gets a
        // fresh dismiss action bound to this view model.
        val wrappedBannerState = if (bannerState != null) {
            UpsellBannerPromptState(
                bannerState,
                DismissUpsellAction(viewModel),
            )
        } else {
            null
        }

        return wrappedBannerState
    }
}
