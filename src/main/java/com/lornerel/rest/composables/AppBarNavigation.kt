package com.lornerel.rest.composables

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

/**
 * Back and Close differ only in the icon they show. Both route the click through the back
 * dispatcher.
 */
@Composable
fun BackNavigationIcon() = NavigationIcon {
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
    // Without an OnBackPressedDispatcherOwner in the composition this is null, and the click does
    // nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    IconButton(
        onClick = { dispatcher?.onBackPressed() },
        content = content,
    )
}
