/*
 * Holds reusable composable lambdas that supply fixed content for SelectWindDownBundleScreen:
 * error text, a moon image, empty top-bar and empty-state slots, and a sample list. The sample
 * list builds three bundles with createWindDownBundle and passes them to
 * SelectWindDownBundleScreen, with the first as the selected bundle and the second as the last
 * viewed one. It also passes a successful premium load state and a logged-in flag. The lambdas
 * keep no shared state and resolve resources only when invoked inside a composition.
 */
package quiz.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.state.PremiumLoadState
import app.theme.TextStyles
import com.lornerel.rest.R

/**
 * Shared composable lambdas for SelectWindDownBundleScreen.
 */
object SelectWindDownComposables {
    // region errorState
    val errorTextLambda = @Composable {
        // Looks up the generic error message at composition time and shows it as white, centered
        // text with 16 dp of padding above and below.
        Text(
            text = stringResource(R.string.generic_error_msg),
            modifier = Modifier
                .padding(vertical = 16.dp),
            color = Color.White,
            style = TextStyles.bodyLargeStyle,
            textAlign = TextAlign.Center
        )
    }
    // endregion
    // region topAppBar
    val topAppBarLambda: @Composable RowScope.() -> Unit = {}
    // endregion
    // region emptyState
    val iconLambda = @Composable {
        // With a null contentDescription, accessibility services treat the moon image as
        // decorative, and wrapContentSize keeps it at its intrinsic size.
        Image(
            painter = painterResource(R.drawable.waxing_moon),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
        )
    }
    /**
     * Draws nothing, so a slot given this lambda stays blank.
     */
    val emptyStateLambda: @Composable () -> Unit = {
    }
    // endregion
    // region List
    val sampleListLambda: @Composable () -> Unit = {
        val bundle1 = createWindDownBundle("Name 1", "Title 1", "Subtitle 1", 1L)
        val bundle2 = createWindDownBundle("Name 2", "Title 2", "Subtitle 2", 2L)
        SelectWindDownBundleScreen(
            premiumLoadState = PremiumLoadState.Success(false),
            isAuthLoggedIn = true,
            windDownBundle = bundle1,
            lastViewedBundle = bundle2,
            windDownBundles =
                listOf(
                    bundle1,
                    bundle2,
                    createWindDownBundle("Name 3", "Title 3", "Subtitle 3", 3L)
                ))
    }
    // endregion
}
