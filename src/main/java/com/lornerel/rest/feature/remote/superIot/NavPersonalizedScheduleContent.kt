/*
 * Renders the personalized sleep schedule screen as a navigation destination, passing the close
 * and schedule-saved callbacks straight through so the code that builds this object decides what
 * each one does.
 */
package com.lornerel.rest.feature.remote.superIot

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.e
import androidx.navigation.NavBackStackEntry
import com.lornerel.rest.personalizedschedule.ui.screen.PersonalizedSleepSchedule

private class NavPersonalizedScheduleContent(
    private val onClose: () -> Unit,
    private val onScheduleSaved: () -> Unit,
) {
    @Composable
    fun Content(navBackStackEntry: NavBackStackEntry) {
        PersonalizedSleepSchedule(
            onClose = onClose,
            onScheduleSaved = onScheduleSaved,
            modifier =
                Modifier
                    .e(),
        )
    }
}
