/*
 * Navigates from a single morning routine selection to the save-alarm screen. The selection's two
 * alarm ids and two nullable morning ids are passed to MorningSaveAlarmRoute.createRoute, and the
 * controller then navigates to that route.
 */
package onboarding.nav

import androidx.navigation.NavHostController
import app.onboarding.state.MorningRoutineSelectionParams

class MorningSingleNavigation(
    private val navController: NavHostController
) : (MorningRoutineSelectionParams) -> Unit {
    
    override fun invoke(selectionParams: MorningRoutineSelectionParams) {
        navigateWithSelection(selectionParams)
    }
    
    /**
     * Named arguments tie each field to the parameter of the same name, so the two nullable ids
     * cannot be swapped.
     */
    private fun navigateWithSelection(selectionParams: MorningRoutineSelectionParams) {
        navController.navigate(
            MorningSaveAlarmRoute.createRoute(
                alarmColorId = selectionParams.alarmColorId,
                alarmSoundId = selectionParams.alarmSoundId,
                morningChannelId = selectionParams.morningChannelId,
                morningColorId = selectionParams.morningColorId
            )
        )
    }
}
