/*
 * Holds two composable lambdas created once: a text showing the messages string resource, and a
 * back navigation icon.
 */
package app.messages2

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import appbar.BackNavigationIcon
import com.lornerel.rest.R

internal object ComposableSingletons {
    val lambda1: @Composable () -> Unit = {
        Text( stringResource(R.string.messages)) }
    val lambda2: @Composable () -> Unit = {
        BackNavigationIcon()
    }
}
