/*
 * Turns a two-string dialog result into a routine choice by button index: "0" selects the bedtime
 * routine and "1" the sunrise alarm. Each branch first logs the choice for RESTORE_V4 through the
 * view model, then navigates; contentSelection, fixed at construction, picks the content-selection
 * route over the single-select one.
 */
package onboarding.nav

import androidx.navigation.NavController
import co.vallenor.rest.domain.Product
import onboarding4.RestoreV4OnboardingNavViewModel
import quiz.RestoreAlarmChoice

class RoutineChoiceDialogCallback(
    private val viewModel: RestoreV4OnboardingNavViewModel,
    private val contentSelection: Boolean,
    private val navController: NavController
) : (String, String) -> Unit {
    fun onButtonSelected(requestKey: String, buttonIndex: String) {
        // Matching is on exact strings; any other value, such as "2" or " 0", hits no branch, so
        // nothing is logged or navigated.
        when (buttonIndex) {
            "0" -> {
                viewModel.logOnboardingRoutineSelected.logRoutineSelected(Product.RESTORE_V4, RestoreAlarmChoice.BedtimeRoutine)
                if (contentSelection) {
                    navController.navigate("bedtime-content-selection")
                } else {
                    navController.navigate("bedtime-routine-single-select")
                }
            }
            "1" -> {
                viewModel.logOnboardingRoutineSelected.logRoutineSelected(Product.RESTORE_V4, RestoreAlarmChoice.SunriseAlarm)
                if (contentSelection) {
                    navController.navigate("morning-content-selection")
                } else {
                    navController.navigate("morning-routine-single-select")
                }
            }
        }
    }

    override fun invoke(requestKey: String, buttonIndex: String) {
        onButtonSelected(requestKey, buttonIndex)
    }
}
