/*
 * Holds fixed Compose fragments for the Whisper search flow as lambda values: a numbered list of
 * three string resources and the search screen in its scan-complete state with empty callbacks.
 */
package feature.peripheral

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.peripheral.calibration.ScanWhisperViewModel.ScanState
import com.lornerel.rest.R

internal object WhisperSearchSingletons {
    /**
     * Numbers come from the zero-based index plus one, giving 1., 2. and 3.; each sits end-aligned
     * in a fixed 25.dp slot with 3.dp before the text, so the items line up.
     */
    val lambda1: @Composable () -> Unit = {
        listOf(
            R.string.searching_for_whisper_error_confirm_list_1,
            R.string.searching_for_whisper_error_confirm_list_2,
            R.string.searching_for_whisper_error_confirm_list_3,
        ).forEachIndexed { i, it ->
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    modifier = Modifier
                        .width(25.dp)
                        .padding(end = 3.dp),
                    text = "${i + 1}.",

                    textAlign = TextAlign.End,
                )
                Text(stringResource(it))
            }
        }
    }

    /**
     * Retry and connect do nothing here, so the screen only renders its completed scan state.
     */
    val lambda2: @Composable () -> Unit = {
        WhisperSearchScreen(
            state = ScanState.ScanComplete,
            retryScan = {},
            connectDevice = { _, _ ->
                // Do nothing
            },
        )
    }
}
