/*
 * Holds fixed composable lambdas that render AlreViaScreen with a preset AlreViaState and
 * callbacks that do nothing, so the screen can be shown in chosen states without real handlers.
 * The lambdas differ only in the state flags they pass.
 */
package app.reminders

import androidx.compose.runtime.Composable

/**
 * Each lambda is a val on a singleton object, so every access returns the same lambda instance.
 */
internal object AlreViaLambdas {
    /**
     * Renders no UI at all.
     */
    internal val emptyContentLambda: @Composable () -> Unit = {}

    /**
     * Reminder switched off, with skipping not allowed.
     */
    internal val reminderOffLambda: @Composable () -> Unit = {
        AlreViaScreen(
            state = AlreViaState(isSaving = false, allowSkip = false, isEnabled = false),
            onToggleReminder = {},
            onSkipPrompt = {},
            onContinue = {},
            onOpenBatterySettings = {},
            onTimeChange = { _, _ -> }
        )
    }

    /**
     * Same as the off case except isEnabled is true.
     */
    internal val reminderOnLambda: @Composable () -> Unit = {
        AlreViaScreen(
            state = AlreViaState(isSaving = false, allowSkip = false, isEnabled = true),
            onToggleReminder = {},
            onSkipPrompt = {},
            onContinue = {},
            onOpenBatterySettings = {},
            onTimeChange = { _, _ -> }
        )
    }

    /**
     * The only lambda that passes allowSkip = true.
     */
    internal val reminderSkipLambda: @Composable () -> Unit = {
        AlreViaScreen(
            state = AlreViaState(isSaving = false, allowSkip = true, isEnabled = true),
            onToggleReminder = {},
            onSkipPrompt = {},
            onContinue = {},
            onOpenBatterySettings = {},
            onTimeChange = { _, _ -> }
        )
    }

    /**
     * Only this lambda sets showBatteryPrompt; the others leave it at the constructor default.
     */
    internal val reminderBatteryPromptLambda: @Composable () -> Unit = {
        AlreViaScreen(
            state = AlreViaState(
                isSaving = false,
                allowSkip = false,
                showBatteryPrompt = true,
                isEnabled = true
            ),
            onToggleReminder = {},
            onSkipPrompt = {},
            onContinue = {},
            onOpenBatterySettings = {},
            onTimeChange = { _, _ -> }
        )
    }

    /**
     * Only isSaving is set here; every other field takes the AlreViaState constructor
     * defaults, so changing those defaults changes this screen.
     */
    internal val reminderPrimaryLambda: @Composable () -> Unit = {
        AlreViaScreen(
            state = AlreViaState(isSaving = true),
            onToggleReminder = {},
            onSkipPrompt = {},
            onContinue = {},
            onOpenBatterySettings = {},
            onTimeChange = { _, _ -> }
        )
    }
}
