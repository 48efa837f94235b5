package com.lornerel.feature.adult.home.unwinds

/**
 * Represents the state of saving My Unwinds in NEO.
 *
 * This enum is used to show the saving spinner and to close the screen
 * once saving is done.
 */
internal enum class MyUnwindsSavingState {
    /** Initial state; no saving operation has started. */
    None,
    /** Saving is in progress; UI should show spinner. */
    Saving,
    /** Saving completed; triggers closing the screen. */
    Done,
}
