/*
 * Moshi-serialized set of four optional null-state card texts, exposed as SessionPhases.
 */
package co.vallenor.rest.data.prefs.model

import co.vallenor.rest.domain.model.SessionPhases
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HatchNullStateCardsCopyApi(
    val unwind: NullCardCopyApi? = null,
    val sleep: NullCardCopyApi? = null,
    val alarm: NullCardCopyApi? = null,
    val wake: NullCardCopyApi? = null

    ) : SessionPhases {
    /**
     * Phase order differs from declaration order: alarm, sleep, unwind and wake map to phases one
     * through four.
     */
    override val phaseOne: NullCardCopyApi?
        get() = alarm
    override val phaseTwo: NullCardCopyApi?
        get() = sleep
    override val phaseThree: NullCardCopyApi?
        get() = unwind
    override val phaseFour: NullCardCopyApi?
        get() = wake
}
