/*
 * Keeps two composable lambdas, a saving spinner with a localized label and a back icon image, as
 * single shared instances.
 */
package app.contentlibrary

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import app.indicator.SavingSpinner

internal object ContentDetailsComposableSingletons {
    val savingLambda: @Composable (() -> Unit) =
        {  SavingSpinner(stringResource(R.string.saving)) }
    /**
     * The accessibility label here is fixed English text rather than a string resource.
     */
    val backIconLambda: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.cdp_back),
            contentDescription = "back",
        )
    }
}
