/*
 * Lets a manager use one ShadowPayload subtype directly as its shadow form, so both conversions
 * only pass the value through or cast it.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.rest.domain.device.NightlightDevice

abstract class ShadowPayloadIotNightlightDeviceManager<SHADOW : ShadowPayload>(
        references: IoTDeviceManagerStackReferences<NightlightDevice.State, SHADOW>
) : IoTNightlightDeviceManager<SHADOW>(references) {
    override fun convertToGenericShadowPayload(payload: SHADOW): ShadowPayload = payload
    /**
     * The cast is unchecked, so callers must pass payloads of type SHADOW, such as those from
     * newShadowPayload.
     */
    @Suppress("UNCHECKED_CAST")
    override fun convertToSpecificShadowPayload(shadowPayload: ShadowPayload): SHADOW = shadowPayload as SHADOW
    abstract override fun newShadowPayload(): SHADOW
}
