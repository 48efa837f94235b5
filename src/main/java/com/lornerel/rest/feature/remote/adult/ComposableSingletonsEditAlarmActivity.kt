/*
 * Holds three shared composable lambdas in one object: a back icon, a Rose snackbar and a saving
 * label.
 */
package com.lornerel.rest.feature.remote.adult

import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import com.lornerel.rest.composables.BackNavigationIcon
import com.lornerel.rest.composables.HBSnackbar
import com.lornerel.rest.theme.Rose

object `ComposableSingletons$EditAlarmActivityKt` {
    internal var lambda_1: @Composable () -> Unit = {
        BackNavigationIcon()
    }

    /**
     * Takes SnackbarData directly, so a caller must place it inside a SnackbarHost itself.
     */
    internal var lambda_2: @Composable (SnackbarData) -> Unit = {
        HBSnackbar(it, backgroundColor = Rose)
    }

    internal var lambda_3: @Composable () -> Unit = {
        Text(stringResource(R.string.saving))
    }
}
