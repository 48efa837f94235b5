/*
 * Supplies composable lambdas for the sunrise duration picker: two check icons whose visibility
 * follows isSelected, and stateful hosts for the screen and the bottom sheet. Each host keeps its
 * choice in remembered state starting at FIFTEEN_MINS, and the Surface wrappers paint the theme
 * background behind them.
 */
package calvalor

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.layout.ColumnScope
import app.ui5.visibleOrInvisible
import com.lornerel.rest.R
import schedule.edit.DurationOption

internal object SunriseDurationComposables {

    /**
     * Tints the teal check drawable with the theme primary colour and passes isSelected to
     * visibleOrInvisible.
     */
    val lambda1: @Composable ColumnScope.(Boolean) -> Unit = { isSelected ->
        Icon(
            painter = painterResource(R.drawable.ic_teal_circle_check),
            contentDescription = "check",
            modifier = Modifier.visibleOrInvisible(isVisible = isSelected),
            tint = MaterialTheme.colors.primary
        )
    }

    /**
     * Works like lambda1 but draws the outlined CheckCircle vector instead of the drawable
     * resource.
     */
    val lambda2: @Composable ColumnScope.(Boolean) -> Unit = { isSelected ->
        Icon(
            imageVector = Icons.Outlined.CheckCircle,
            contentDescription = "check",
            modifier = Modifier.visibleOrInvisible(isVisible = isSelected),
            tint = MaterialTheme.colors.primary
        )
    }

    /**
     * remember keeps duration across recompositions, and writing it in onSelected recomposes the
     * screen with the new choice.
     */
    val lambda3: @Composable () -> Unit = {
        var duration by remember { mutableStateOf(DurationOption.FIFTEEN_MINS) }
        SunriseDurationScreen(
            currentSelection = duration,
            onSelected = { duration = it }
        )
    }

    /**
     * Wraps lambda3 in a Surface filled with the theme background colour.
     */
    val lambda4: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colors.background, content = lambda3)
    }

    /**
     * Uses the same remembered state as lambda3; onCloseClicked is empty, so closing the sheet
     * does nothing.
     */
    val lambda5: @Composable () -> Unit = {
        var duration by remember { mutableStateOf(DurationOption.FIFTEEN_MINS) }
        SunriseDurationBottomSheet(
            currentSelection = duration,
            onSelected = { duration = it },
            onCloseClicked = {}
        )
    }

    /**
     * Wraps lambda5 the same way lambda4 wraps lambda3.
     */
    val lambda6: @Composable () -> Unit = {
        Surface(color = MaterialTheme.colors.background, content = lambda5)
    }
}
