/*
 * Holds composable lambdas that can be reused: a snackbar host, a back icon, a settings icon, a
 * saving label, a teal alarm icon, an alarm title block and an empty tab indicator. Each lambda is
 * stored once as a mutable internal property of this object and is shared by every caller.
 * lambda_2 builds its SnackbarHost from lambda_1, so that host draws each snackbar through
 * HBSnackbar.
 */
package com.lornerel.rest.feature.remote.adult

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.TabPosition
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.lornerel.rest.R
import com.lornerel.rest.composables.BackNavigationIcon
import com.lornerel.rest.composables.HBSnackbar
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.Teal

object `ComposableSingletons$AdultRemoteActivityKt` {
    /**
     * Draws one snackbar with HBSnackbar and no background color argument. The edit alarm object
     * passes Rose instead.
     */
    internal var lambda_1: @Composable (SnackbarData) -> Unit = { data ->
        HBSnackbar(data)
    }

    /**
     * Reads lambda_1 each time it composes, because lambda_1 is a var. Assigning a new lambda_1
     * changes what this host draws.
     */
    internal var lambda_2: @Composable (SnackbarHostState) -> Unit = {
        SnackbarHost(it, snackbar = lambda_1)
    }

    internal var lambda_3: @Composable () -> Unit = {
        BackNavigationIcon()
    }

    internal var lambda_4: @Composable () -> Unit = {
        Icon(
            painterResource(id = R.drawable.icon_settings),
            contentDescription = stringResource(id = R.string.settings)
        )
    }

    internal var lambda_5: @Composable () -> Unit = {
        Text(stringResource(R.string.saving))
    }

    /**
     * The content description is a fixed literal, not a string resource. It stays the same for
     * every locale.
     */
    internal var lambda_6: @Composable () -> Unit = {
        Icon(
            painterResource(id = R.drawable.ic_alarming),
            contentDescription = "alarm",
            tint = Teal
        )
    }

    /**
     * Has a ColumnScope receiver, so it can only be invoked inside a Column; the Spacing.S spacer
     * separates the bold title from the centered tip.
     */
    internal var lambda_7: @Composable ColumnScope.() -> Unit = {
        Text(
            stringResource(R.string.alarm),
            fontWeight = FontWeight.Bold
        )
        Spacer(
            Modifier.height(
                Spacing.S
            )
        )
        Text(
            stringResource(R.string.alarm_tip),
            textAlign = TextAlign.Center
        )
    }

    // Tab indicator that draws nothing
    internal var lambda_8: @Composable (List<TabPosition>) -> Unit = {
    }
}
