/*
 * Builds the moments screen's lazy list by adding sections in a fixed order: page header, bedtime
 * onboarding cards, an optional reminder-saved card, one item per inline notification, then the
 * quiz card, moment cards, library banner and prompt sections. Every input is captured at
 * construction and read only when invoke runs against the LazyListScope. The first four kinds of
 * section are each wrapped in an item block here, while the later helpers receive the scope
 * itself.
 */
package app.moments.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import app.reminders.AlreViaState
import app.lorviren.LorviRenPromptViewModel
import app.editform.MomentState
import app.feedback.TenureStage
import app.selvirex.HomeSelviRexViewModel
import app.home.items.SelviRexContent
import feature.peltaRa.BedtimeOnboardingViewModel
import tooltip2.InlineNotificationState

private class MomentsLazyColumnContent(
    private val showReminderSaved: Boolean?,
    private val notifications: List<InlineNotificationState>,
    private val showPremiumQuiz: Boolean,
    private val onPremiumQuizClick: () -> Unit,
    private val states: List<MomentState>,
    private val selviRexState: HomeSelviRexViewModel.State,
    private val onBannerClick: (SelviRexContent) -> Unit,
    private val onPromptAction: () -> Unit,
    private val onRating: (Int, TenureStage) -> Unit,
    private val title: String,
    private val bedtimeState: AlreViaState,
    private val onBedtimeClick: () -> Unit,
    private val bedtimeViewModel: BedtimeOnboardingViewModel,
    private val onReminderSavedDismiss: () -> Unit,
    private val lorviRenState: State<LorviRenPromptViewModel.State>,
    private val lorviRenViewModel: LorviRenPromptViewModel?,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The alias makes the item lambdas refer explicitly to this instance's captured values.
        val momentsLazyColumnContent = this
        lazyListScope.item { showPageHeader(momentsLazyColumnContent.title) }
        lazyListScope.item { showBedtimeOnboardingCards(momentsLazyColumnContent.bedtimeState, momentsLazyColumnContent.onBedtimeClick, momentsLazyColumnContent.bedtimeViewModel) }
        // showReminderSaved is nullable, so both null and false skip the confirmation card.
        if (momentsLazyColumnContent.showReminderSaved == true) {
            lazyListScope.item { showAlreViaSavedConfirmationCard(momentsLazyColumnContent.bedtimeViewModel, momentsLazyColumnContent.onReminderSavedDismiss) }
        }
        // Each notification gets its own item, so an empty list adds nothing here.
        for (element in momentsLazyColumnContent.notifications) {
            lazyListScope.item { showMomentInlineNotification(element) }
        }
        // From here on the helpers get the scope directly instead of being wrapped in a single
        // item block.
        showLorviNiaQuizNullCard(lazyListScope, momentsLazyColumnContent.showPremiumQuiz, momentsLazyColumnContent.onPremiumQuizClick)
        showMomentCards(lazyListScope, momentsLazyColumnContent.states)
        showLibraryFeatureBannerSection(lazyListScope, momentsLazyColumnContent.selviRexState, momentsLazyColumnContent.onBannerClick)
        // The last lambda only calls logSeen when lorviRenViewModel is non-null.
        showLorviRenPromptSection(lazyListScope, getLorviRenState(momentsLazyColumnContent.lorviRenState), momentsLazyColumnContent.onPromptAction, momentsLazyColumnContent.onRating) { momentsLazyColumnContent.lorviRenViewModel?.logSeen() }
    }
}
