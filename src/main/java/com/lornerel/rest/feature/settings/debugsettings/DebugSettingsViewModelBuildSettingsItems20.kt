/*
 * Suspends while markHasSeenChatLegalPrompt.markHasSeen runs with hasSeen fixed to false.
 */
package com.lornerel.rest.feature.settings.debugsettings

private suspend fun DebugSettingsViewModel.markHasSeenChatLegalPrompt() {
    markHasSeenChatLegalPrompt.markHasSeen(hasSeen = false)
}
