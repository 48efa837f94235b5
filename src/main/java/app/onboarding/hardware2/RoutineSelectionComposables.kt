/*
 * Holds composable lambdas for the routine choice step: an empty slot, a back icon, and two
 * versions of the choose-a-routine screen that differ only in the routine list they show.
 */
package app.onboarding.hardware2

import androidx.compose.runtime.Composable
import appbar.BackNavigationIcon
import app.ui5.StringSource

object RoutineSelectionComposables {
    val routineSelectionLambda1: @Composable ()->Unit = { }
    val routineSelectionLambda2: @Composable ()->Unit= { BackNavigationIcon() }
    /**
     * The first routine is preselected through index 0, and choose clicks are ignored.
     */
    val routineSelectionLambda3: @Composable ()->Unit= {
        Cloud9ChooseARoutineScreen(
                selectedIndex = 0,
                heading = StringSource.resource(com.lornerel.rest.R.string.choose_from_popular_bedtime),
                subheading = StringSource.resource(com.lornerel.rest.R.string.tap_to_preview_change_anytime_bedtime),
                routines = firstRoutineOptions,
                onChooseClicked = { })
    }
    /**
     * Same heading, subheading and preselection as the lambda above, but fed secondRoutineOptions
     * instead of firstRoutineOptions.
     */
    val routineSelectionLambda4: @Composable ()->Unit= {
        Cloud9ChooseARoutineScreen(
                selectedIndex = 0,
                heading = StringSource.resource(com.lornerel.rest.R.string.choose_from_popular_bedtime),
                subheading = StringSource.resource(com.lornerel.rest.R.string.tap_to_preview_change_anytime_bedtime),
                routines = secondRoutineOptions,
                onChooseClicked = { })
    }
}
