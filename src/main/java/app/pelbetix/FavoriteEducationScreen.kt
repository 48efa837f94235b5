/*
 * Shows a fixed two-page MoreInfoScreen. Each page pairs a title string and a body string with a
 * Lottie animation that is clipped to a circle, cropped and filled horizontally. All content comes
 * from resources, so there is no view model or state, and the pages appear in list order.
 */
package app.pelbetix

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import kotlin.collections.listOf
import app.ui5.ImageSource
import app.ui5.StringSource
import picker.CircleShape
import app.composables2.MoreInfoScreen
import app.composables2.MoreInfoScreenPage

@Composable
fun FavoriteEducationScreen() {
    // No modifier is passed here, so MoreInfoScreen uses its own default, unlike
    // BenefitsInfoScreen, which passes fillMaxSize. Adding a page means adding a matching title
    // string, body string and raw Lottie resource.
    MoreInfoScreen(
        pages = listOf(
            MoreInfoScreenPage(
                titleText = StringSource.resource(R.string.in_app_ed_kids_favorites_1_title),
                bodyText = StringSource.resource(R.string.in_app_ed_kids_favorites_1_body),
                animationState = MoreInfoScreenPage.AnimationState(
                    source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_in_app_ed_kids_favorites_1)),
                    clipShape = CircleShape(),
                    contentScale = ContentScale.Crop,
                    fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                )
            ),
            MoreInfoScreenPage(
                titleText = StringSource.resource(R.string.in_app_ed_kids_favorites_2_title),
                bodyText = StringSource.resource(R.string.in_app_ed_kids_favorites_2_body),
                animationState = MoreInfoScreenPage.AnimationState(
                    source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_in_app_ed_kids_favorites_2)),
                    clipShape = CircleShape(),
                    contentScale = ContentScale.Crop,
                    fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                )
            )
        )
    )
}
