/*
 * Pairs a button's label with the action run when it is tapped.
 */
package app.beacon.intro

import app.ui5.StringSource

data class BeaconIntroActionButton(
    val text: StringSource,
    val onClick: () -> Unit
)
