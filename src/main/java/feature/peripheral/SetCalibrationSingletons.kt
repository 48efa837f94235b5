/*
 * Supplies two composable lambdas: a tinted icon and a brightness prompt laid out in a column. The
 * prompt reads its value from remembered state, and slider changes write back into that state,
 * which recomposes and re-reads the value.
 */
package feature.peripheral

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

object SetCalibrationSingletons {

    val iconLambda: @Composable () -> Unit = {
        j0.o1_2.b(
            m0.a_2.a(k0.a_2.b_2.a),
            contentDescription = null,
            tint = androidx.compose.material.LocalContentColor.current
        )
    }

    val contentLambda: @Composable () -> Unit = {
        // Slider position, starting at 1.0
        val slider = remember { mutableStateOf(1.0f) }
        Column(
            verticalArrangement = y.b_2.a.h(),
            horizontalAlignment = d1.b_2.a.k()
        ) {
            showUpdatePrompt(
                initialBrightness = readCalibration(slider),
                showUpdatePrompt = false,
                onSliderValueChange = { value, _ -> updateCalibration(slider, value) },
                onSliderValueSet = { }
            )
        }
    }

    private fun readCalibration(slider: androidx.compose.runtime.MutableState<Float>): Float = slider.value
    private fun writeCalibration(slider: androidx.compose.runtime.MutableState<Float>, value: Float) { slider.value = value }
    /**
     * Adds nothing beyond writeCalibration.
     */
    private fun updateCalibration(slider: androidx.compose.runtime.MutableState<Float>, value: Float) { writeCalibration(slider, value) }
}
