/*
 * Enumerates the two modes of the kid sleep help landing dialog.
 */
package com.lornerel.rest.feature.kidSleepHelp.state

internal enum class KidSleepHelpLandingDialogMode {
    StartChat,
    OpenChat,
}
