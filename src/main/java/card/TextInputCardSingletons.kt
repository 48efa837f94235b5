/*
 * Holds two fixed composable lambdas for text input cards: a close icon and a sample name field
 * built from TextInputCard, each created once as an object val.
 */
package card

import app.ui5.StringSource
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

/**
 * Composable lambdas used by TextInputCard.
 */
object TextInputCardSingletons {
    /**
     * The description comes from a string resource, so screen readers announce the clear action.
     */
    val clearIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = stringResource(R.string.clear_routine_step_name)
        )
    }
    
    /**
     * The value is always empty because onValueChange discards every edit.
     */
    val nameFieldContent: @Composable () -> Unit = {
        TextInputCard(
            label = StringSource.literal("Name"),
            value = "",
            placeholder = StringSource.literal("Custom"),
            onValueChange = {},
            maxLines = Int.MAX_VALUE,
        )
    }
}
