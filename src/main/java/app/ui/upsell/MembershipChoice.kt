/*
 * Describes one membership option: its Google product id and display texts.
 */
package app.ui.upsell

import app.ui5.StringSource

data class MembershipChoice(
    val googleProductId: String,
    val frequency: StringSource,
    val freeDuration: StringSource?,
    val cost: StringSource
)
