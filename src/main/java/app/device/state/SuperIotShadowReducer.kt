package app.device.state

import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import device.state.IoTDeviceStateManager
import device.state.DeviceStateReducerReferences
import device.state.NightlightDeviceState
import app.logging.LoggerHolder

class SuperIotShadowReducer(device: DeviceInfo2) :
    IoTDeviceStateManager<NightlightDeviceState, MutableMap<String, Any>>(
        NightlightDeviceState(
            name = device.name,
            macAddress = device.serial,
            serial = device.serial,
            product = device.config,
            hardware = device.hardwareVersion,
        )
    ) {
    /**
     * Merges the [newMap] into the [currentMap] so that when both contain the same key,
     * the value from [newMap] wins. If the key maps to another map in [currentMap], this
     * method will be called recursively for a copy of that map.
     *
     *
     * Example:
     *
     * currentMap = {"A": {"B": 42, "C": 24}}, newMap = {"A": {"D": 1, "E": 2},
     * "B": {"F": 88}}
     *
     * currentMap = currentMap.merge(newMap) should produce
     *
     *
     * currentMap = {"A": {"B": 42, "C": 24, "D": 1, "E": 2}, "B": {"F": 88}}
     *
     * @param currentMap Map containing possibly outdated data, updated in place
     * @param newMap Map containing fresh data. Takes precedence if a key appears on both currentMap and newMap
     * @return The [currentMap] after merging both input maps.
     */
    private fun mergeInto(currentMap: MutableMap<String, Any>, newMap: Map<String, Any>): Map<String, Any> {
        for ((key, value) in newMap) {
            val prevVal = currentMap[key]
            // A nested map is merged key by key. Any other old value is replaced outright, even by
            // a map.
            if (prevVal is Map<*, *>) {
                // Fails with IllegalArgumentException when the old value is a map and the new one
                // is not.
                require(value is Map<*, *>) { "Old and new map values should be of same type" }
                // Merging into a copy leaves the old nested map untouched for anyone else holding
                // it.
                val copy = prevVal.toMutableMap() as MutableMap<String, Any>
                currentMap[key] = mergeInto(copy, value as Map<String, Any>)
            } else {
                currentMap[key] = value
            }
        }

        return currentMap
    }

    /**
     * Merges into the stored message and returns it with the merged sections. Version and
     * timestamp always take the new values.
     */
    private fun mergeShadowUpdate(newShadowMessage: ShadowUpdate<MutableMap<String, Any>>, currentShadowMessage: ShadowUpdate<MutableMap<String, Any>>): ShadowUpdate<MutableMap<String, Any>> {
        currentShadowMessage.version = newShadowMessage.version
        currentShadowMessage.timestamp = newShadowMessage.timestamp

        // A section merges only when both messages carry it. If the stored message lacks it, the
        // new section is taken as is (the state's sections are read-only, so a copy is returned).
        val desired = currentShadowMessage.state.desired?.also {
            newShadowMessage.state.desired?.let { newValue ->
                mergeInto(it, newValue)
            }
        } ?: newShadowMessage.state.desired
        val reported = currentShadowMessage.state.reported?.also {
            newShadowMessage.state.reported?.let { newValue ->
                mergeInto(it, newValue)
            }
        } ?: newShadowMessage.state.reported
        return currentShadowMessage.copy(state = ShadowState(desired = desired, reported = reported))
    }

    /**
     * Keeps one accumulated shadow. The first update is stored as is, and later ones merge into
     * it. For example, stored reported {"a": 1} plus new {"b": 2} gives {"a": 1, "b": 2}.
     */
    override fun reduceShadow(newShadowMessage: ShadowUpdate<MutableMap<String, Any>>, skipStateChange: Boolean, deviceStateReducerReferences: DeviceStateReducerReferences) {
        val version = newShadowMessage.version
        // A null version is logged as "local update".
        val versionMsg = if (version != null) "[$version]" else "local update"
        LoggerHolder.log("Applying $versionMsg")

        val prevShadow = this.shadowUpdate

        var currentShadowUpdate = newShadowMessage
        if (prevShadow != null) {
            // The argument order matters: the new message is merged into the stored one, and the
            // merged result is what gets kept.
            currentShadowUpdate = this.mergeShadowUpdate(currentShadowUpdate, prevShadow)
        }
        // new shadow message holds all the delta information, i.e. old value + most recent change
        this.shadowUpdate = currentShadowUpdate

        // process to get input / output state up-to-date
        if (!skipStateChange) {
            // When skipStateChange is set, the merged shadow is still stored, but the state is not
            // reprocessed.
            this.process(DeviceStateReducer(currentShadowUpdate, deviceStateReducerReferences))
        }
    }
}
