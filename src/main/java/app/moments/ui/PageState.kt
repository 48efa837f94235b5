/*
 * Holds the page title source plus the saving and premium quiz flags.
 */
package app.moments.ui

import app.ui5.StringSource

data class PageState(
    val title: StringSource,
    val saving: Boolean,
    val showPremiumQuiz: Boolean,
)
