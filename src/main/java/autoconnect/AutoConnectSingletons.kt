package autoconnect

import androidx.compose.runtime.Composable
import app.composables2.appRoot

object AutoConnectSingletons {
    /**
     * Stored once in the object, so every caller gets the same lambda instance.
     */
    val autoConnectScreen: @Composable () -> Unit = {
        autoconnect.composables.autoConnectScreen()
    }

    // Wraps the auto-connect screen in the app root
    val appRootAutoConnectScreen: @Composable () -> Unit = {
        appRoot { autoConnectScreen() }
    }
}
