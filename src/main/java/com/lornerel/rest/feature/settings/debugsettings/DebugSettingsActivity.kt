/*
 * Hosts the debug settings screen. onCreate sets Compose content that wraps the prompts content
 * from DebugSettingsComposables in appRoot, and callers launch the activity with the explicit
 * Intent from createIntent.
 */
package com.lornerel.rest.feature.settings.debugsettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.composables2.appRoot
import debugsettings.DebugSettingsComposables

class DebugSettingsActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { DebugSettingsScreen() }
    }

    @Composable
    private fun DebugSettingsScreen() = appRoot {
        DebugSettingsComposables.promptsContent()
    }

    companion object {

        /**
         * No extras are added, since onCreate reads nothing from the intent.
         */
        fun createIntent(context: Context): Intent = Intent(context, DebugSettingsActivity::class.java)
    }
}
