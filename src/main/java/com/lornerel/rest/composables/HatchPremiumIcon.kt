package com.lornerel.rest.composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R
import com.lornerel.rest.theme.TextStyles

/**
 * The premium label shown beside the stars of a StarRow; it takes the row's content colour.
 */
@Composable
fun HatchPremiumIcon(modifier: Modifier = Modifier) {
    Text(
        stringResource(R.string.premium).uppercase(),
        modifier = modifier,
        style = TextStyles.Caption2,
    )
}
