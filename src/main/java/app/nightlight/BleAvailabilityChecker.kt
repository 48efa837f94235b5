/*
 * Answers whether BLE can be used, through the context's isBleReady check.
 */
package app.nightlight

import android.content.Context
import app.core.isBleReady

public class BleAvailabilityChecker(
    private val context: Context
) {
    public fun isAvailable(): Boolean = context.isBleReady()
}
