/*
 * Shows a fixed three-page MoreInfoScreen built the same way as FavoriteEducationScreen. Each page
 * takes a title string, a body string and a raw Lottie animation from resources, clipped to a
 * circle, cropped and filled horizontally. No view model or state is involved.
 */
package app.pelbetix

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import app.ui5.ImageSource
import app.ui5.StringSource
import picker.CircleShape
import app.composables2.MoreInfoScreen
import app.composables2.MoreInfoScreenPage

@Composable
fun PlayerInfoScreen() {
    // Pages appear in list order. The page settings are repeated for each entry rather than
    // shared, so a change to the clip, scale or fill direction must be made on all three pages. A
    // new page needs its own title string, body string and animation resource.
    MoreInfoScreen(
        pages = listOf(
            MoreInfoScreenPage(
                titleText = StringSource.resource(R.string.in_app_ed_kids_player_1_title),
                bodyText = StringSource.resource(R.string.in_app_ed_kids_player_1_body),
                animationState = MoreInfoScreenPage.AnimationState(
                    source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_in_app_ed_kids_player_1)),
                    clipShape = CircleShape(),
                    contentScale = ContentScale.Crop,
                    fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                )
            ),
            MoreInfoScreenPage(
                titleText = StringSource.resource(R.string.in_app_ed_kids_player_2_title),
                bodyText = StringSource.resource(R.string.in_app_ed_kids_player_2_body),
                animationState = MoreInfoScreenPage.AnimationState(
                    source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_in_app_ed_kids_player_2)),
                    clipShape = CircleShape(),
                    contentScale = ContentScale.Crop,
                    fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                )
            ),
            MoreInfoScreenPage(
                titleText = StringSource.resource(R.string.in_app_ed_kids_player_3_title),
                bodyText = StringSource.resource(R.string.in_app_ed_kids_player_3_body),
                animationState = MoreInfoScreenPage.AnimationState(
                    source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_in_app_ed_kids_player_3)),
                    clipShape = CircleShape(),
                    contentScale = ContentScale.Crop,
                    fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                )
            )
        )
    )
}
