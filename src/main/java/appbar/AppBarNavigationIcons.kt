package appbar

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.lornerel.rest.R

/**
 * Back navigation icon. The provided onClick method is executed and the back press is then
 * passed on to the OnBackPressedDispatcher.
 */
@Composable
fun BackNavigationIcon(
    color: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
    onClick: () -> Unit = {}
) {
    NavigationIcon(onClick) {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.go_back),
            tint = color
        )
    }
}

/**
 * Close navigation icon. The provided onClick method is executed and the back press is then
 * passed on to the OnBackPressedDispatcher.
 */
@Composable
fun CloseNavigationIcon(
    onClick: () -> Unit = {},
    color: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
) {
    NavigationIcon(onClick) {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(id = R.string.close),
            tint = color
        )
    }
}

/**
 * Icon button that runs onClick and then calls onBackPressed on the OnBackPressedDispatcher
 * provided by LocalOnBackPressedDispatcherOwner, if there is one.
 */
@Composable
fun NavigationIcon(onClick: () -> Unit, content: @Composable () -> Unit) {
    // With no dispatcher owner in the composition, the dispatcher is null and a click only runs
    // onClick.
    val dispatchOwner = LocalOnBackPressedDispatcherOwner.current
    val onBackDispatcher = dispatchOwner?.onBackPressedDispatcher
    // onClick always runs before the back press is dispatched, so the caller's work happens before
    // any back handling.
    IconButton(
        onClick = {
            onClick()
            onBackDispatcher?.onBackPressed()
        },
        content = content
    )
}
