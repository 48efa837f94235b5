/*
 * Shows Android's framework NumberPicker inside Compose through AndroidView. The view is built
 * once with its range and a formatter that turns each number into display text. On each
 * recomposition the change listener and the selected value are applied again, so the caller holds
 * the value and feeds picks back through onValueChange. The preview keeps that value in remembered
 * state.
 */
package com.lornerel.rest.composables

import android.widget.NumberPicker
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme

@Composable
fun HBNumberPicker(
    modifier: Modifier = Modifier,
    value: Int,
    minValue: Int,
    maxValue: Int,
    label: (Int) -> String = { it.toString() },
    onValueChange: (Int) -> Unit
) {
    // The factory lambda runs once when the view is created, so range and formatter come from the
    // first composition; update runs on every recomposition.
    AndroidView(
        factory = { context ->
            NumberPicker(context).also { picker ->
                picker.minValue = minValue
                picker.maxValue = maxValue
                picker.setFormatter { number -> label(number) }
                picker.dispatchSetSelected(true)
            }
        },
        update = { picker ->
            picker.setOnValueChangedListener { _, _, newVal -> onValueChange(newVal) }
            picker.value = value
        },
        modifier = modifier
    )
}

@Composable
@Preview
fun PreviewNumberPicker() {
    RestAndroidTheme {
        Box(modifier = Modifier.fillMaxSize()) {
            // Each pick writes this state, which triggers recomposition, and update then sets
            // picker.value to the same number.
            var pickerValue by remember {
                mutableStateOf(5)
            }
            // Resources are read here because LocalContext.current can only be read in composable
            // scope, not inside the formatter lambda.
            val resources = LocalContext.current.resources
            HBNumberPicker(
                modifier = Modifier.align(Alignment.Center),
                value = pickerValue,
                minValue = 0,
                maxValue = 23,
                label = {
                    resources.getQuantityString(R.plurals.mins_x, it, it)
                },
                onValueChange = {
                    pickerValue = it
                }
            )
        }
    }
}
