/*
 * Provides a String binding from ReminderAlarmReceiver.ensureNotificationChannel, called with the
 * Koin Android Context on each invocation.
 */
package app.di2

import com.lornerel.rest.feature.reminders.ReminderAlarmReceiver
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ReminderChannelIdFactory: (Scope, ParametersHolder) -> String = { scope, _ ->
    ReminderAlarmReceiver.ensureNotificationChannel(scope.androidContext())
}
