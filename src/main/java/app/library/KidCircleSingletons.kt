/*
 * Holds a single back-arrow icon lambda, tinted with the outline color and stored once in a public
 * object so every caller reads the same instance.
 */
package app.library

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.theme.Colors
import com.lornerel.rest.R

object KidCircleSingletons {
    val kidCircleBackLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = stringResource(id = R.string.go_back),
            tint = Colors.colorOutline,
        )
    }
}
