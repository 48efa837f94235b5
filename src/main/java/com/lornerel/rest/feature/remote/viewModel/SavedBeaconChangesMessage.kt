/*
 * A () -> String that returns a fixed message reporting saved beacon changes.
 */
package com.lornerel.rest.feature.remote.viewModel

private object SavedBeaconChangesMessage : () -> String {
    override fun invoke() = "Saved beacon changes!"
}
