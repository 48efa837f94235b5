package com.lornerel.rest.analytics

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.feature.quizV2.ChooseRoutineResult

/**
 * Report the routine selected during onboarding.
 *
 * @param product Hatch product type.
 * @param result  Onboarding routine selected.
 * @param excludeFrom Analytics providers to exclude from.
 */
fun RHBAnalyticsManager.startOnboardingAction(
  product: HBProduct,
  result: ChooseRoutineResult,
  vararg excludeFrom: String
) {
  // Skip maps to no action, so nothing is logged when the user skips.
  val action = result.toRoutineSetupAction()?.action ?: return

  runLogByProvider(*excludeFrom) {
    logEvent(
      "Onboarding Routine Selected",
      mapOf("Product" to product.id, "Action" to action)
    )
  }
}

/**
 * This when has no else branch, so any new ChooseRoutineResult case needs a mapping here or the
 * code won't compile.
 */
private fun ChooseRoutineResult.toRoutineSetupAction(): RoutineSetupAction? =
  when (this) {
    ChooseRoutineResult.BedtimeRoutine -> RoutineSetupAction.BED_TIME
    ChooseRoutineResult.SunriseAlarm -> RoutineSetupAction.WAKE_UP
    ChooseRoutineResult.Skip -> null
  }
