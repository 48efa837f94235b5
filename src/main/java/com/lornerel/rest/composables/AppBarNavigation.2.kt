package com.lornerel.rest.composables

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

/**
 * Back-arrow icon for the app bar's navigation slot. The label comes from resources, so screen
 * readers announce it localized.
 */
internal val `appBarNavigationLambda-1`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = stringResource(R.string.go_back)
    )
}

/**
 * Same slot with a close icon and its own localized label.
 */
internal val `appBarNavigationLambda-2`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Close, contentDescription = stringResource(R.string.close))
}
