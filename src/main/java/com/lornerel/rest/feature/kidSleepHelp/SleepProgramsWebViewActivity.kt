/*
 * Shows a web page from an intent URL inside a Compose scaffold and reports back to the launching
 * screen when the page completes. createIntent stores the URL under KEY_URL, and the url property
 * reads it back from there. The activity's only output is the result it sets on completion.
 */
package com.lornerel.rest.feature.kidSleepHelp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import com.lornerel.rest.base.extensions.intentExtra
import com.lornerel.rest.feature.kidSleepHelp.composables.SleepHelpRequestedAction
import ui.WebViewScaffold

class SleepProgramsWebViewActivity : ComponentActivity() {
    private val url: String? by intentExtra(KEY_URL)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // Turns off the scrim the system may draw behind a transparent navigation bar, so
        // edge-to-edge content shows through.
        window.isNavigationBarContrastEnforced = false
        super.onCreate(savedInstanceState)
        setContent {
            WebViewScaffold {
                // Back just finishes, which leaves the default canceled result. Completion sets
                // RESULT_OK with a LaunchSleepChat action under sleep_help_action and a fixed
                // request id, and then finishes.
                SleepHelpScreen(
                    url = url,
                    modifier = Modifier.fillMaxSize(),
                    onBack = this::finish,
                    onComplete = {
                        setResult(
                            RESULT_OK,
                            Intent().putExtra(
                                "sleep_help_action",
                                SleepHelpRequestedAction(
                                    requestId = "from_webview",
                                    action = SleepHelpRequestedAction.Action.LaunchSleepChat,
                                ),
                            ),
                        )
                        finish()
                    },
                )
            }
        }
    }

    companion object {
        private const val KEY_URL = "url"

        fun createIntent(context: Context, url: String): Intent =
            Intent(context, SleepProgramsWebViewActivity::class.java).apply {
                putExtras(bundleOf(KEY_URL to url))
            }
    }
}
