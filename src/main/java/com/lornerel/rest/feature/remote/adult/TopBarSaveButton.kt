/*
 * Places a save text button in the top app bar. The enabled flag and click handler are fixed at
 * construction, so a new instance is needed for either to change.
 */
package com.lornerel.rest.feature.remote.adult

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import com.lornerel.rest.composables.button.HBTextButton

internal class TopBarSaveButton(
    private val saveEnabled: Boolean,
    private val onSavedClicked: () -> Unit
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(topAppBarScope: RowScope) {
        HBTextButton(
            label = stringResource(id = R.string.save),
            enabled = saveEnabled,
            onClick = onSavedClicked
        )
    }
}
