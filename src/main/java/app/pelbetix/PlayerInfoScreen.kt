package app.pelbetix

import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import androidx.compose.runtime.Composable
import app.ui5.ImageSource
import app.ui5.StringSource
import picker.CircleShape
import app.composables2.MoreInfoScreen
import app.composables2.MoreInfoScreenPage

@Composable
fun PlayerInfoScreen() {
    // Shows three pages in list order with fixed content and no view model, unlike
    // BenefitsInfoScreen. Each page has a numbered title on the left and a body on the right. Each
    // animation is clipped to a circle that fills horizontally, using the same background color as
    // the other education screens. Adding a page means adding its title, body and animation
    // resources together.
    MoreInfoScreen(
        pages = listOf(
            MoreInfoScreenPage(
                leftText = StringSource.resource(R.string.in_app_ed_kids_player_1_title),
                rightText = StringSource.resource(R.string.in_app_ed_kids_player_1_body),
                animationState = MoreInfoScreenPage.AnimationState(
                    animation = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_in_app_ed_kids_player_2)),
                    shape = CircleShape(),
                    backgroundColor = w1.f_2.a.a(),
                    fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                )
            ),
            MoreInfoScreenPage(
                leftText = StringSource.resource(R.string.in_app_ed_kids_player_2_title),
                rightText = StringSource.resource(R.string.in_app_ed_kids_player_2_body),
                animationState = MoreInfoScreenPage.AnimationState(
                    animation = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_in_app_ed_kids_player_1)),
                    shape = CircleShape(),
                    backgroundColor = w1.f_2.a.a(),
                    fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                )
            ),
            MoreInfoScreenPage(
                leftText = StringSource.resource(R.string.in_app_ed_kids_player_3_title),
                rightText = StringSource.resource(R.string.in_app_ed_kids_player_3_body),
                animationState = MoreInfoScreenPage.AnimationState(
                    animation = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.anim_in_app_ed_kids_player_3)),
                    shape = CircleShape(),
                    backgroundColor = w1.f_2.a.a(),
                    fillDirection = MoreInfoScreenPage.FillDirection.Horizontal
                )
            )
        )
    )
}
