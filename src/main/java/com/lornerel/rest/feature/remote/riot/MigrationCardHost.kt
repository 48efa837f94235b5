package com.lornerel.rest.feature.remote.riot

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.runningReduce
import prompts.observe

/**
 * Hosts [MigrationCard] inside the fragment. Marks the migration prompt as shown
 * whenever the card becomes visible; a tap marks it dismissed and opens
 * [MigrateRIOTRoutinesActivity].
 */
@Composable
private fun RiotHomeFragment.MigrationCardHost(view: ComposeView) {
    // remember keeps one flow across recompositions; without it collectAsState would resubscribe
    // on each one.
    val shouldShow by remember {
        nudgeManager.observe()
            // Once the prompt has been shown it stays shown.
            .runningReduce { shown, current -> shown || current }
            .distinctUntilChanged()
    }.collectAsState(initial = false)

    // shouldShow only goes from false to true once, so the prompt is marked shown at most once
    // while this host stays composed.
    LaunchedEffect(shouldShow) {
        if (shouldShow) deviceStore.markMigrationPromptShown()
    }

    if (shouldShow) MigrationCard(
        onClick = {
            deviceStore.markMigrationPromptDismissed()
            view.context.startActivity(
                MigrateRIOTRoutinesActivity.LAUNCHER.createIntent(view.context, iotDevice),
            )
        },
    )
}
