/*
 * Stores the nightlight manager's shadow payload as a plain string-keyed map, converting to and
 * from BasicShadowPayload through Moshi's JSON-value tree. New payloads are BasicShadowPayload,
 * the only type the map conversion accepts.
 */
package com.lornerel.rest.connectivity.iot

import com.google.gson.reflect.TypeToken
import com.lornerel.lib.domain.protocol.shadow.BasicShadowPayload
import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.rest.domain.device.NightlightDevice
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapter

/**
 * IotNightlightDeviceManager using the basic map payload
 */
abstract class MapPayloadIotNightlightDeviceManager(
        references: IoTDeviceManagerStackReferences<NightlightDevice.State, Map<String, Any>>
) : IoTNightlightDeviceManager<Map<String, Any>>(references) {
    /**
     * Shared by both conversions, so the map keys are whatever Moshi writes for
     * BasicShadowPayload's fields.
     */
    private val moshiBasicShadowPayloadAdapter = references.moshi.adapter<BasicShadowPayload>()

    /**
     * The anonymous TypeToken subclass keeps the full generic type at runtime, so Moshi builds the
     * adapter for the Map<String, Any> type argument.
     */
    override val moshiShadowUpdateAdapter =
            references.moshi.adapter<ShadowUpdate<Map<String, Any>>>(object : TypeToken<ShadowUpdate<Map<String, Any>>>() {}.type)
    override val moshiShadowStateAdapter =
            references.moshi.adapter<ShadowState<Map<String, Any>>>(object : TypeToken<ShadowState<Map<String, Any>>>() {}.type)
    override val moshiShadowPayloadAdapter =
            references.moshi.adapter<Map<String, Any>>()

    override fun newShadowPayload(): ShadowPayload {
        return BasicShadowPayload()
    }

    /**
     * If the JSON-value result is not a map, such as null, an empty map is returned instead of
     * failing; any other ShadowPayload subtype throws.
     */
    override fun convertToSpecificShadowPayload(shadowPayload: ShadowPayload): Map<String, Any> = when (shadowPayload) {
        is BasicShadowPayload -> {
            (moshiBasicShadowPayloadAdapter.toJsonValue(shadowPayload) as? MutableMap<String, Any>) ?: mutableMapOf()
        }
        else -> throw UnsupportedOperationException("cannot convert non BasicShadowPayload, unexpected value in $shadowPayload")
    }

    /**
     * Returns null when Moshi produces no value from the map.
     */
    override fun convertToGenericShadowPayload(payload: Map<String, Any>): ShadowPayload? {
        return moshiBasicShadowPayloadAdapter.fromJsonValue(payload)
    }
}
