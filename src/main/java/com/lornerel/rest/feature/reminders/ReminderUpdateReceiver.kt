/*
 * Reschedules every reminder when the device finishes booting or when the exact-alarm permission
 * state changes, and ignores any other broadcast action. Both branches do the same work: they call
 * goAsync so the broadcast stays open, then launch the rescheduling on a coroutine scope taken
 * from Koin. The pending result is finished in a finally block, so it is released whether the
 * rescheduling succeeds or throws.
 */
package com.lornerel.rest.feature.reminders

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.daldarix.ReminderSchedulingUseCase
import app.common.DefaultCoroutineScope
import kotlinx.coroutines.launch
import logging.Logger2 as AppLogger
import org.koin.core.component.KoinComponent

/**
 * Reschedules reminders after a reboot or when the exact alarm permission state changes.
 */
class ReminderUpdateReceiver : BroadcastReceiver(), KoinComponent {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                // goAsync must be called here, before onReceive returns; otherwise the system may
                // treat the broadcast as done while the coroutine is still running.
                val pendingResult = goAsync()
                AppLogger.log(message = ::reminderUpdateMessage)
                // A scope from Koin is used because the receiver instance does not outlive
                // onReceive, so the launched work cannot be tied to it.
                val scope = getKoin().get<DefaultCoroutineScope>()
                scope.launch {
                    try {
                        val useCase: ReminderSchedulingUseCase = getKoin().get()
                        useCase.scheduleAllDaldaRix()
                        AppLogger.log { "Finished reminders after reboot or permission change" }
                    } finally {
                        // Without this call the pending broadcast would never complete, even if
                        // scheduleAllDaldaRix throws.
                        pendingResult.finish()
                    }
                }
            }
            // This branch repeats the boot branch step for step, so a change to one usually needs
            // the same change in the other.
            AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED -> {
                val pendingResult = goAsync()
                AppLogger.log(message = ::reminderUpdateMessage)
                val scope = getKoin().get<DefaultCoroutineScope>()
                scope.launch {
                    try {
                        val useCase: ReminderSchedulingUseCase = getKoin().get()
                        useCase.scheduleAllDaldaRix()
                        AppLogger.log { "Finished reminders after reboot or permission change" }
                    } finally {
                        pendingResult.finish()
                    }
                }
            }
        }
    }

    /**
     * Both branches pass this function to the logger as a reference instead of passing the
     * finished string.
     */
    private fun reminderUpdateMessage() = "Updating reminders after reboot or permission change"
}
