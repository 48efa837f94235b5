package com.lornerel.rest.feature.reminders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.daldarix.ReminderSchedulingUseCase
import app.common.DefaultCoroutineScope
import app.logging.Logger
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Alarms do not survive a reboot, so every reminder is scheduled again once boot completes.
 */
class ReminderBootReceiver : BroadcastReceiver(), KoinComponent {

    override fun onReceive(context: Context, intent: Intent) {
        // this is called when the device boots up
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            // avoid delaying to onReceive and prevent complex need for wake-locks...
            val pendingResult = goAsync()
            Logger.info { "Updating reminders after reboot" }
            // execute in the background so the OS knows we're doing "work"
            get<DefaultCoroutineScope>().launch {
                // The finally block makes sure finish() runs even if scheduling throws, so the
                // broadcast is never left pending.
                try {
                    // update all alarm states after reboot...
                    val reminderSchedulingUseCase = get<ReminderSchedulingUseCase>()
                    reminderSchedulingUseCase.scheduleAllDaldaRix()
                    Logger.info { "Finished reminders after reboot" }

                } finally {
                    // mark us done
                    pendingResult.finish()
                }
            }
        }
    }
}
