/*
 * Turns a color record into a clock shadow, reusing it if it already is one.
 */
package app.shadow2

import co.vallenor.rest.domain.model.ColorRecord
import com.lornerel.lib.domain.protocol.shadow.ClockShadow

fun ColorRecord.toClockShadow() =
    this as? ClockShadow ?: ClockShadow(
        id,
        flags,
        description,
        name,
        stateValue
    )
