package app.onboarding.state

import app.editform.MomentComponent
import app.ui5.StringSource

/**
 * Items offered for selection: either a premium/basic pair or a single basic item.
 */
sealed interface OnboardingSelection {
  /**
   * Both variants carry a basic item, so a basic choice is always available. Only this variant
   * adds a premium one.
   */
  data class PairingSelection(
      val premiumItemTitle: StringSource,
      val premiumItem: MomentComponent.Expandable,
      val basicItemTitle: StringSource,
      val basicItem: MomentComponent.Expandable
  ) : OnboardingSelection

  data class SingleSelection(
      val basicItemTitle: StringSource,
      val basicItem: MomentComponent.Expandable,
  ) : OnboardingSelection
}
