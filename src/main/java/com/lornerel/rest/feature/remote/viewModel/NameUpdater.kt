/*
 * Returns a copy of the beacon state with currentName replaced by the given name.
 */
package com.lornerel.rest.feature.remote.viewModel

private class NameUpdater(private val name: String) {

    suspend fun update(beaconState: InternalEditedBeaconState): InternalEditedBeaconState {
        return beaconState.copy(currentName = name)
    }
}
