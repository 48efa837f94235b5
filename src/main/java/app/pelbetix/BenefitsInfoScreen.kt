package app.pelbetix

import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import picker.CircleShape
import app.composables2.MoreInfoScreen
import app.composables2.MoreInfoScreenPage

@Composable
fun BenefitsInfoScreen (
    benefitsCategory: BenefitsCategory,
    viewModel: BenefitsInfoViewModel = koinViewModel {
        // The category reaches the view model's constructor through Koin parameters, one view
        // model per category.
        parametersOf(benefitsCategory)
    },
) {
    viewModel.content?.let { content ->
        content.apply {
            // A single page shows the category's description beside its animation, clipped to a
            // circle that fills horizontally, on the category's background color.
            MoreInfoScreen(
                pages = listOf(
                    MoreInfoScreenPage( // Description
                        rightText = description,
                        animationState = MoreInfoScreenPage.AnimationState(
                            animation = backgroundAnimation,
                            shape = CircleShape(),
                            backgroundColor = w1.f_2.a.a(),
                            fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                        ),
                        backgroundColor = backgroundColor
                    )
                ),
                modifier = t_2.f(Modifier, 0.0f, 1, null)
            )
        }
    }
}
