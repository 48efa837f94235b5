/*
 * Supplies two composable lambdas for the remote home screen. One shows the caller's empty-state
 * text in the small paragraph style with 16dp of space below it. The other draws the teal add
 * icon, whose accessibility label is the add_a_routine string.
 */
package app.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.paragraphSmall
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

object RemoteHomeComposables {
    private val emptyTextBottomPadding = 16.dp

    /**
     * The caller passes a StringSource, and buildString turns it into text during composition, so
     * the same lambda can show any message.
     */
    @Suppress("ktlint:standard:property-naming")
    val emptyTextLambda: @Composable (StringSource) -> Unit = { emptyText ->
        Text(
            modifier = Modifier.padding(bottom = emptyTextBottomPadding),
            text = emptyText.buildString(),
            style = Cloud9Theme.typography.paragraphSmall,
        )
    }

    @Suppress("ktlint:standard:property-naming")
    val addIconLambda: @Composable () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.ic_add_teal), contentDescription = stringResource(id = R.string.add_a_routine))
    }
}
