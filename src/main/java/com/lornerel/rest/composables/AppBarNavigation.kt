/*
 * Builds app-bar navigation buttons that pass a click to the back-press dispatcher of the nearest
 * owner in composition. The Back and Close variants both wrap NavigationIcon with drawable icons.
 * Two internal lambdas supply the same kinds of icons from the Material set, with localized
 * descriptions.
 */
package com.lornerel.rest.composables

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.res.stringResource

@Composable
fun BackNavigationIcon() = NavigationIcon {
    // The content description is a fixed English string, unlike the lambdas below, which resolve
    // string resources.
    Icon(
        painter = painterResource(id = R.drawable.ic_back_arrow_dark),
        contentDescription = "Back"
    )
}

@Composable
fun CloseNavigationIcon() = NavigationIcon {
    Icon(
        painter = painterResource(id = R.drawable.ic_circle_close_dark),
        contentDescription = "Close"
    )
}

@Composable
fun NavigationIcon(
    content: @Composable () -> Unit
) {
    // When no dispatcher owner is provided, dispatcher is null and the button's click does
    // nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    IconButton(
        onClick = { dispatcher?.onBackPressed() },
        content = content,
    )
}

/**
 * These lambdas only draw the icon and handle no clicks, so they have to be placed inside a
 * button.
 */
internal val `appBarNavigationLambda-1`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = stringResource(R.string.go_back)
    )
}

internal val `appBarNavigationLambda-2`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Close, contentDescription = stringResource(R.string.close))
}
