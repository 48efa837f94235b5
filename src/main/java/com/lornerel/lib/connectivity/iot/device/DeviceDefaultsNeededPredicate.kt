package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.PersonaRoutineSet
import com.lornerel.lib.domain.device.NightlightDeviceState

internal class DeviceDefaultsNeededPredicate(
    private val deviceDefaults: PersonaRoutineSet,
) {
    suspend operator fun invoke(state: NightlightDeviceState): Boolean {
        // Return true unless the device currently has the correct defaults set, which are
        // specified by the specified PRS (persona routine set).
        return state
            .defaultColorContent
            ?.id
            ?.let { ContentIdConverter.toLong(it) } != deviceDefaults.colorId ||
                state.defaultSoundContent?.id?.let { ContentIdConverter.toLong(it) } != deviceDefaults.soundId
    }
}
