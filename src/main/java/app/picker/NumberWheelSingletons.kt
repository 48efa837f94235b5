/*
 * Keeps composable lambdas as object properties so every caller reuses the same instances.
 * textLambda wraps pickerLambda in a Surface with the theme background colour. pickerLambda
 * remembers a selected minute value and passes it to numberWheelLayout with a fixed list of
 * choices and minute labels, writing picks back into that state.
 */
package app.picker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas shared by the number wheel pickers.
 */
internal object NumberWheelSingletons {

    /**
     * The size argument is ignored; only the number is drawn.
     */
    val numberLabelLambda: @Composable (itemKey: Int, itemSize: Dp) -> Unit = { number, _ ->
        Text(number.toString())
    }

    /**
     * Same signature as numberLabelLambda, with a unit word after the number, e.g. 15 becomes "15
     * Minutes".
     */
    val minutesLabelLambda: @Composable (itemKey: Int, itemSize: Dp) -> Unit = { number, _ ->
        Text("$number    Minutes")
    }

    /**
     * The start value 15 is one of the listed values, and each placement of this lambda remembers
     * its own selection.
     */
    val pickerLambda: @Composable () -> Unit = {
        val selected = remember { mutableStateOf(15) }
        val haloColor = MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
        Box(
            modifier = Modifier
                .wrapContentSize()
                .padding(48.dp),
            contentAlignment = Alignment.Center,
        ) {
            numberWheelLayout(
                value = getSelectedValue(selected),
                onValueChange = { value -> updateSelected(selected, value) },
                values = listOf(5, 10, 15, 20, 30, 40, 50, 60),
                modifier = Modifier.width(200.dp),
                dividerColor = haloColor,
                content = NumberWheelSingletons.minutesLabelLambda,
            )
        }
    }

    /**
     * pickerLambda is declared above, so it is already set when this property is initialised.
     */
    val textLambda: @Composable () -> Unit = {
        Surface(
            color = MaterialTheme.colors.background,
            content = NumberWheelSingletons.pickerLambda,
        )
    }

    private fun getSelectedValue(state: MutableState<Int>): Int {
        return state.value
    }

    private fun setSelectedValue(state: MutableState<Int>, value: Int) {
        state.value = value
    }

    private fun updateSelected(state: MutableState<Int>, value: Int) {
        setSelectedValue(state, value)
    }
}
