/*
 * Reads mainColorId from a beacon state, giving null when the state itself is null.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

private object MainColorIdGetter : (InternalEditedBeaconState?) -> ContentId? {
    override fun invoke(beaconState: InternalEditedBeaconState?) = beaconState?.mainColorId
}
