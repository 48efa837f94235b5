/*
 * Holds composable lambdas for a debug preview of the Riot onboarding screen. navyTextLambda draws
 * contentLambda on a navy surface. contentLambda keeps its own remembered state and hands it to a
 * debug panel that can change it. From that state it derives the product and the current step,
 * which are passed to the onboarding screen.
 */
package app.onboarding.riot

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R

private object VeltaZaComposables {
    val skipIconLambda = @Composable { Icon(painterResource(R.drawable.ic_close), stringResource(R.string.skip)) }

    val nextStepButtonLambda: @Composable RowScope.() -> Unit = {
        Text("Next Step")
    }

    val navyTextLambda = @Composable {
        Surface(color = colorResource(R.color.navy), content = contentLambda)
    }

    val contentLambda = @Composable {
        // Because this starts at 1, the first step shown is NextFavorite; a value of 7 gives 7 % 5
        // = 2, which is Nightlight.
        val step = remember { mutableStateOf(1) }
        val showPlay = remember { mutableStateOf(false) }
        val counter = remember { mutableStateOf(0) }
        val temp = remember { mutableStateOf(false) }
        val steps = VeltaZaStep.values()
        // When temp is true the product is RIOT_PLUS, otherwise RIOT.
        val product by remember { derivedStateOf { if (temp.value) Product.RIOT_PLUS else Product.RIOT } }
        // Cycles through the onboarding steps as the step counter grows
        val currentStep by remember { derivedStateOf { steps[step.value % steps.size] } }

        Column {
            debugPanelComposable(step, currentStep, counter, showPlay, temp)
            Divider()
            // Weight 1 lets the screen fill the height left below the panel and divider.
            Box(
                modifier = Modifier.weight(1f),
            ) {
                riotHardwareOnBoardingScreen(
                    currentStep,
                    product,
                    showPlay.value,
                ) {
                    // Each callback from the screen adds one to the counter shown in the panel.
                    counter.value++
                }
            }
        }
    }
}
