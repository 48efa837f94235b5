/*
 * Runs a four-step device calibration inside its own navigation host: place-under-pillow, then
 * tune-in, then set-calibration, then a success screen. Each screen's callback navigates to the
 * next route. The calibration screen reports whether it succeeded: success moves on to the success
 * screen, while failure calls exit at once. Finishing the success screen also calls exit.
 */
package feature.peripheral

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.composables.navigation.viewModelComposable

@Composable
fun CalibrateWhisperFlow(
    whisperMac: String,
    whisperName: String,
    exit: () -> Unit
) {
    // Wrapping exit lets the callbacks below call the newest lambda, even when the caller passes a
    // different one on recomposition.
    val exit = rememberUpdatedState(exit)
    val navController = rememberNavController()
    
    NavHost(
        navController = navController,
        startDestination = "place-under-pillow",
        modifier = Modifier.fillMaxSize()
    ) {
        placeUnderPillow {
            navController.navigate("tune-in")
        }
        
        tuneIn {
            navController.navigate("set-calibration")
        }
        
        viewModelComposable(
            route = "set-calibration"
        ) {
            // whisperMac and whisperName are used only at this step; earlier screens get nothing
            // but a next callback.
            SetCalibrationScreen(
                whisperMac = whisperMac,
                whisperName = whisperName,
                onNext = { success ->
                    if (success) { navController.navigate("set-calibration-success") }
                    else exit.value()
                }
            )
        }
        
        // exit.value is read each time the screen finishes, not when the graph is built.
        calibrationSuccess { exit.value() }
    }
}

private fun NavGraphBuilder.calibrationSuccess(onFinish: () -> Unit) = viewModelComposable(
    route = "set-calibration-success"
) {
    CalibrationSuccessScreen(onFinish)
}

private fun NavGraphBuilder.placeUnderPillow(onTuneIn: () -> Unit) = viewModelComposable(
    route = "place-under-pillow"
) {
    PlaceUnderPillowScreen(onTuneIn)
}

private fun NavGraphBuilder.tuneIn(onSetCalibration: () -> Unit) = viewModelComposable(
    route = "tune-in"
) {
    TuneInScreen(onSetCalibration)
}
