/*
 * Converts Counters to a DeviceDefaultsShadow, returning the receiver when it already is one.
 * Otherwise it builds one from the counts passed in third, first, second, fourth order.
 */
package shadow

import co.vallenor.rest.domain.model.Counters
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaultsShadow

fun Counters.toDeviceDefaultsShadow(): DeviceDefaultsShadow {
    return (this as? DeviceDefaultsShadow)
        ?: DeviceDefaultsShadow(
            thirdCount,
            firstCount,
            secondCount,
            fourthCount
        )
}
