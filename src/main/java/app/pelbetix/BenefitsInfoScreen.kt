/*
 * Shows a one-page MoreInfoScreen for a benefits category. The category is passed through Koin
 * into BenefitsInfoViewModel, which resolves it to a BenefitsContent object; that object's fields
 * fill the page's body text, circular cropped animation and background colour.
 */
package app.pelbetix

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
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
        // The category is forwarded as a Koin parameter so that it reaches the view model's
        // constructor. A retained view model keeps the category it was first created with.
        parametersOf(benefitsCategory)
    },
) {
    // content is never null because the view model's when covers every category, so the page
    // always renders. apply lets description, backgroundAnimation and backgroundColor be read
    // without a qualifier.
    viewModel.content?.let { content ->
        content.apply {
            MoreInfoScreen(
                pages = listOf(
                    MoreInfoScreenPage( // Description
                        bodyText = description,
                        animationState = MoreInfoScreenPage.AnimationState(
                            source = backgroundAnimation,
                            clipShape = CircleShape(),
                            contentScale = ContentScale.Crop,
                            fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                        ),
                        backgroundColor = backgroundColor
                    )
                ),
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
