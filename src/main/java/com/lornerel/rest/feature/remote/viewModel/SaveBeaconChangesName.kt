/*
 * A () -> String that always returns the fixed label saveBeaconChanges.
 */
package com.lornerel.rest.feature.remote.viewModel

private object SaveBeaconChangesName : () -> String {
    override fun invoke() = "saveBeaconChanges"
}
