/*
 * Builds the debug settings screen as composable lambdas. A scaffold receives a fixed title and a
 * body. The body gets the view model from Koin, reads its current state and passes the settings
 * and prompts to the general settings screen. Loading is always passed as false.
 */
package debugsettings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import app.composables2.Cloud9ScreenScaffold
import feature.settings.ui.GeneralSettingsScreen
import org.koin.androidx.compose.koinViewModel
import androidx.compose.foundation.layout.ColumnScope

object DebugSettingsComposables {

    private val topBarContent: @Composable () -> Unit = {
        Text(text = "Debug Settings")
    }

    /**
     * The view model is resolved inside the composable, so it is scoped to the current owner.
     * collectAsState triggers recomposition whenever the state flow emits.
     */
    private val scaffoldContent: @Composable ColumnScope.() -> Unit = {
        val viewModel = koinViewModel<DebugSettingsViewModel>()
        val models = viewModel.prompt.collectAsState()
        val state = models.value

        GeneralSettingsScreen(
            modifier = Modifier.fillMaxSize(),
            settings = state.settings,
            loading = false,
            messages = state.prompts
        )
    }

    /**
     * This is the only public member; callers place it in their navigation or content.
     */
    val promptsContent: @Composable () -> Unit = {
        Cloud9ScreenScaffold(
            title = topBarContent,
            body = scaffoldContent
        )
    }
}
