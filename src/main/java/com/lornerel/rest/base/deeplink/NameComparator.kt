/*
 * Orders IoTDevice values by the natural ordering of their name through compareValues.
 */
package com.lornerel.rest.base.deeplink

import app.routine4.IoTDevice

internal class NameComparator : Comparator<IoTDevice> {
    override fun compare(first: IoTDevice, second: IoTDevice): Int {
        return compareValues(first.name, second.name)
    }
}
