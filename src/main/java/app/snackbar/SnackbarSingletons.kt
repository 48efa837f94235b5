/*
 * Runs a demo screen in which buttons put a snackbar message into shared state, and a
 * LaunchedEffect shows it through a remembered host state and then clears it. The effect is keyed
 * on the current message, so it relaunches when the value changes. After it relaunches, it shows
 * the message and resets the state to null. The button contents and two snackbar renderers are
 * stored as object properties. Every read and write of the message goes through
 * SnackbarHostContent.
 */
package app.snackbar

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme

/**
 * Holds the snackbar renderers, the button labels and the demo screen as properties, so each use
 * gets the same lambda instance on every composition.
 */
object SnackbarSingletons {

    /**
     * Renders a SnackbarItem with Cloud9Snackbar; snackbarItLambda below does the same and differs
     * only in its parameter name.
     */
    val snackbarDataLambda= @Composable { snackbarData: SnackbarItem -> Cloud9Snackbar(data = snackbarData) }

    val snackbarItLambda = @Composable { it: SnackbarItem -> Cloud9Snackbar(data = it) }

    /**
     * Button content lambdas take a RowScope receiver because Button lays out its content in a
     * row.
     */
    val launchSuccessLambda: @Composable RowScope.() -> Unit = {
        Text("Launch Success", color = Color.White)
    }

    val launchWarningLambda: @Composable RowScope.() -> Unit = {
        Text("Launch Warning", color = Color.White)
    }

    val launchErrorLambda: @Composable RowScope.() -> Unit = {
        Text("Launch Error", color = Color.White)
    }

    val max2LinesLambda: @Composable RowScope.() -> Unit = {
        Text("Launch max 2 lines", color = Color.White)
    }

    val max2LinesActionLambda: @Composable RowScope.() -> Unit = {
        Text("Launch max 2 lines + action", color = Color.White)
    }

    val snackbarHostLambda= @Composable {
        val hostState = rememberSnackbarHostState()
        // Null means no message is waiting; any non-null value is shown by the effect below.
        val snackbarMessageState = remember { mutableStateOf<TestSnackbarData?>(null) }

        val context = LocalContext.current
        Surface(modifier = Modifier.fillMaxWidth().padding(32.dp),
            color = Cloud9Theme.colors.surface,
            contentColor = Cloud9Theme.colors.onSurface
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {


                // Shows the pending message, then clears it so the next one can be shown
                LaunchedEffect(SnackbarHostContent.currentMessage(snackbarMessageState)){
                    // After the reset at the end of this block, the key becomes null and the
                    // effect relaunches; it exits here and shows nothing.
                    val snackbarData = SnackbarHostContent.currentMessage(snackbarMessageState) ?: return@LaunchedEffect
                    // The reset below runs only after this call returns a SnackbarResult. The when
                    // lists both results, and only ActionPerformed has a visible effect.
                    when(hostState.showSnackbar(snackbarData.message, snackbarData.result, snackbarData.actionLabel)){
                        SnackbarResult.Dismissed -> {

                        }
                        SnackbarResult.ActionPerformed -> {
                            Toast.makeText(context, "Action tapped!", Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Clearing to null is needed because mutableStateOf ignores writes of an equal
                    // value by default. Without it, tapping the same button twice would not change
                    // the key and would not show the snackbar again.
                    SnackbarHostContent.updateMessage(snackbarMessageState, null)
                }


                Button(
                    onClick = {
                        SnackbarHostContent.updateMessage(snackbarMessageState, TestSnackbarData(
                            "Alarm Saved!", result = SnackbarStyle.Success)
                        )
                    },
                    content = app.snackbar.SnackbarSingletons.launchSuccessLambda
                )

                Button(
                    onClick = {
                        SnackbarHostContent.updateMessage(snackbarMessageState, TestSnackbarData(
                            "Caution! Routine in progress!", result = SnackbarStyle.Warning)
                        )
                    },
                    content = app.snackbar.SnackbarSingletons.launchWarningLambda
                )

                // Only this message and the last one set an actionLabel, so these are the ones
                // that can produce ActionPerformed and the Toast.
                Button(
                    onClick = {
                        SnackbarHostContent.updateMessage(
                            snackbarMessageState,
                            TestSnackbarData(
                                "Something is wrong.",
                                result = SnackbarStyle.Error,
                                actionLabel = "Retry"
                            )
                        )
                    },
                    content = app.snackbar.SnackbarSingletons.launchErrorLambda
                )

                // Sets a long message with the Success style to test how the snackbar handles
                // multiple lines.
                Button(
                    onClick = {
                        val longText = "This is a super long snackbar that has max 2 lines. Text will get clipped if overflowing to third line."
                        SnackbarHostContent.updateMessage(
                            snackbarMessageState,
                            TestSnackbarData(longText, result = SnackbarStyle.Success)
                        )
                    },
                    content = app.snackbar.SnackbarSingletons.max2LinesLambda
                )

                Button(
                    onClick = {
                        val longText = "This is a super long snackbar that has max 2 lines. Text will get clipped if overflowing to third line."
                        SnackbarHostContent.updateMessage(
                            snackbarMessageState,
                            TestSnackbarData(longText, result = SnackbarStyle.Error, actionLabel = "Try again")
                        )
                    },
                    content = app.snackbar.SnackbarSingletons.max2LinesActionLambda
                )

            }
            // The host is placed after the Column inside the Surface, so it is drawn on top of the
            // buttons instead of below them in a list.
            Cloud9SnackbarHost(hostState = hostState)
        }
    }


    /**
     * Wraps direct reads and writes of the message state, so the effect key, the early-exit check
     * and every button use the same access path.
     */
    object SnackbarHostContent {
        fun currentMessage(state: MutableState<TestSnackbarData?>):TestSnackbarData?{
            return state.value
        }
        /**
         * Writing a new value recomposes anything that reads it, which changes the LaunchedEffect
         * key and relaunches it.
         */
        fun updateMessage(state: MutableState<TestSnackbarData?>, snackbarMessage:TestSnackbarData?){
            state.value = snackbarMessage
        }
    }
}
