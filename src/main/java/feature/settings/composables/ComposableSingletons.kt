/*
 * Holds composable lambdas as shared single values, so the invite screen passes the same e-mail
 * label and loading-message lambda on every recomposition instead of creating new ones. The last
 * lambda renders the invite screen with fixed inputs and empty callbacks in its Loading state.
 */
package feature.settings.composables

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import settings.NightlightDeviceViewModel

@Suppress("ktlint")
object ComposableSingletons {
    // Label of the e-mail field
    val emailLabelLambda: @Composable () -> Unit =
        @Composable {
            Text(text = stringResource(R.string.email_address))
        }

    // Loading text composable
    val loadingLambda: @Composable () -> Unit =
        @Composable {
            Text(text = stringResource(R.string.loading))
        }

    // Invite Secondary User Screen in the loading state
    val inviteScreenLambda: @Composable () -> Unit =
        @Composable {
            // With the Loading state, the screen draws its blocking spinner over the form, and
            // neither typing nor inviting has any effect because both callbacks are empty.
            InviteSecondaryUserScreen(
                modifier = Modifier.fillMaxSize(),
                hbProduct = Product.RIOT,
                inviteState = NightlightDeviceViewModel.NightlightUiState.Loading,
                onInviteClick = {},
                onEmailChanged = {},
            )
        }
}
