/*
 * Builds the prompts that ask the user to turn on notifications and allow exact alarms, and holds
 * them in a state flow for the UI. updatePrompts reads the current system state and replaces the
 * whole list with one prompt for each permission still missing, with the notification prompt
 * first. Each prompt's buttons record AUTHORIZED or DENIED through
 * restReminderPermissionPromptTapped and remove that prompt from the flow. The positive buttons
 * also open the matching system settings screen.
 */
package com.lornerel.rest.feature.reminders

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.alreVia.RestReminderPermissionPromptTapped
import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.Prompt.ButtonType
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.util.NotificationUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.updateAndGet

class RestReminderPermissionsPrompter(
    private val activity: Activity,
    private val notificationChannelName: String,
    private val restReminderPermissionPromptTapped: RestReminderPermissionPromptTapped
) {
    private val _prompts: MutableStateFlow<List<Prompt>> = MutableStateFlow(emptyList())
    /**
     * Exposes the same flow object as _prompts, so collectors see every update that updatePrompts
     * and clearPrompt make.
     */
    val prompts: MutableStateFlow<List<Prompt>> = _prompts

    /**
     * Removes the first prompt equal to the given one. If no such prompt is in the list, the list
     * is left as it was.
     */
    private fun clearPrompt(prompt: Prompt) {
        _prompts.updateAndGet { prompts ->
            prompts - prompt
        }
    }

    private fun createExactAlarmPrompt(
        activity: Activity,
        clearPrompt: (Prompt) -> Unit
    ): Prompt? {
        // getSystemService can return null, and in that case no exact-alarm prompt is built.
        val alarmManager = ContextCompat.getSystemService<AlarmManager>(activity, AlarmManager::class.java)
        // Android API >= 31 prompt for Alarm permission to show reminders on time
        if (alarmManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            // On Allow, the tap is tracked and the prompt is cleared before the system's
            // exact-alarm settings screen is opened for the app package.
            return PromptConfig(
                message = StringSource.resource(R.string.we_need_permission_to_send_reminders_on_time),
                title = StringSource.resource(R.string.allow_reminders),
                buttons = listOf(
                    PromptConfig.ButtonConfig(
                        buttonType = ButtonType.PRIMARY,
                        text = StringSource.resource(R.string.allow),
                        action = { config ->
                            restReminderPermissionPromptTapped.trackStatus(RestReminderPermissionPromptTapped.Status.AUTHORIZED)
                            clearPrompt(config)
                            val intent: Intent = Intent(
                                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                Uri.parse("package:com.lornerel.rest")
                            )
                            activity.startActivity(intent)
                        }
                    ),
                    PromptConfig.ButtonConfig(
                        buttonType = ButtonType.SECONDARY_DARK,
                        text = StringSource.resource(R.string.cancel),
                        action = { config ->
                            restReminderPermissionPromptTapped.trackStatus(RestReminderPermissionPromptTapped.Status.DENIED)
                            clearPrompt(config)
                        }
                    )
                )
            )
        }
        // Null means exact alarms are already allowed, or the check could not run, so buildPrompts
        // leaves this prompt out.
        return null
    }

    private fun createNotificationPrompt(
        context: Context,
        channelName: String,
        clearPrompt: (Prompt) -> Unit
    ): Prompt? {
        val manager = NotificationManagerCompat.from(context)
        // The channel is looked up by channelName. If it does not exist, the result is null, and
        // the next line then treats the channel as disabled.
        val notificationChannel = manager.getNotificationChannel(channelName)
        // An importance of 0 means the channel is blocked. For example, a missing channel or one
        // at importance 0 gives false here, and a prompt appears even when app notifications are
        // on.
        val channelEnabled = notificationChannel != null && notificationChannel.importance > 0
        val notificationsEnabled = manager.areNotificationsEnabled()
        // Prompt to open the notification settings when notifications or the channel are disabled
        if (!notificationsEnabled || !channelEnabled) {
            val promptMessage =
                StringSource.resource(R.string.enable_push_notifications_to_use)
            // Enable opens the app-wide notification settings (null channel) when all
            // notifications are off. Otherwise it opens the settings for this channel.
            return PromptConfig(
                message = promptMessage,
                title = StringSource.resource(R.string.enable_notifications),
                buttons = listOf(
                    PromptConfig.ButtonConfig(
                        buttonType = ButtonType.PRIMARY,
                        text = StringSource.resource(R.string.enable),
                        action = { config ->
                            restReminderPermissionPromptTapped.trackStatus(RestReminderPermissionPromptTapped.Status.AUTHORIZED)
                            NotificationUtils.openNotificationSettings(
                                context,
                                if (!notificationsEnabled) null else channelName
                            )
                            clearPrompt(config)
                        }
                    ),
                    PromptConfig.ButtonConfig(
                        buttonType = ButtonType.SECONDARY_DARK,
                        text = StringSource.resource(R.string.cancel),
                        action = { config ->
                            restReminderPermissionPromptTapped.trackStatus(RestReminderPermissionPromptTapped.Status.DENIED)
                            clearPrompt(config)
                        }
                    )
                )
            )
        }
        // Null means app notifications and the channel are both enabled.
        return null
    }

    private fun buildPrompts(): List<Prompt> {
        // listOfNotNull drops the prompts that are not needed. The notification prompt always
        // comes before the exact-alarm prompt.
        return listOfNotNull(
            createNotificationPrompt(activity, notificationChannelName, ::clearPrompt),
            createExactAlarmPrompt(activity, ::clearPrompt)
        )
    }

    fun updatePrompts(): Boolean {
        val newPrompts = buildPrompts()
        // The list is fully replaced, so any prompts still shown from an earlier call are dropped,
        // even if they were not cleared. The value that updateAndGet returns is not used.
        _prompts.updateAndGet { newPrompts }
        // True means no permission is missing. For example, if both checks pass, newPrompts is
        // empty and the result is true.
        return newPrompts.isEmpty()
    }
}
