/*
 * Groups the bedtime tab's navigation and click callbacks into one value, so a screen takes a
 * single object instead of many lambda parameters.
 */
package calvalor

import app.analytics.ScreenSourceId
import app.feedback.TenureStage
import app.home.items.SelviRexContent
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import onboarding4.RestoreV4OnboardingNavViewModel

/**
 * Data-class equality compares each lambda field, and lambdas compare by identity. Rebuilding the
 * lambdas therefore yields an unequal instance.
 */
data class BedtimeTabClickListeners(
    val navigateToLorviRen: (Int, TenureStage) -> Unit,
    val navigateToSettings: () -> Unit,
    val navigateToZendeskSupport: () -> Unit,
    val navigateToDeviceSettings: () -> Unit,
    val navigateToMessages: () -> Unit,
    val navigateToOnboarding: (RestoreV4OnboardingNavViewModel.ItemAction) -> Unit,
    val navigateToEditForm: (EditableParams) -> Unit,
    val navigateToPaywall: (ScreenSourceId) -> Unit,
    val navigateToCalibrateWhisper: (String, String) -> Unit,
    val navigateToAlreViaInfo: () -> Unit,
    val navigateToValriMex: () -> Unit,
    val onTargetedFeatureBannerClicked: (SelviRexContent) -> Unit
)
