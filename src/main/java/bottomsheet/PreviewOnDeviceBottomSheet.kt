/*
 * Shows a preview bottom sheet whose title stays visible only while a countdown runs. The timer
 * writes the shared progress state, and each change recomposes the sheet. The timer starts when
 * the effect enters composition and is cancelled through TimerDisposable when it leaves. Back
 * presses and the close button both lead to stop.
 */
package bottomsheet

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

private val PreviewSheetHeight: Dp = 240.dp

@Composable
fun PreviewOnDeviceBottomSheet(
    product: StringSource,
    durationMs: Long = 60_000L,
    stopPreview: () -> Unit,
) {
    val progress = remember { mutableStateOf(0f) }

    // Remembered so that recompositions reuse one timer. It keeps the stopPreview it received on
    // first composition.
    val timer = remember {
        PreviewCountdownTimer(durationMs, progress, stopPreview)
    }

    // Keyed on Unit, so the timer starts only once, on entry.
    DisposableEffect(Unit) {
        timer.start()
        TimerDisposable(timer)
    }

    // Cancels first so the timer's onFinish cannot call stopPreview a second time.
    val stop = remember(stopPreview) {
        {
            timer.cancel()
            stopPreview()
        }
    }

    BackHandler(onBack = stop)

    // Resolve back dispatcher from the current owner
    val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    Sheet(
        progress = progress.value,
        product = product,
        onClose = { dispatcher?.onBackPressed() },
    )
}

@Composable
private fun Sheet(progress: Float, product: StringSource, onClose: () -> Unit) {
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()

    BottomSheetWithTitle(
        modifier = modifier,
        title = if (progress < 1f) {
            stringResource(
                R.string.previewing_on,
                product.buildString()
            )
        } else {
            ""
        },
        onCloseClicked = onClose,
        content = { Spacer(Modifier.height(PreviewSheetHeight)) },
    )
}
