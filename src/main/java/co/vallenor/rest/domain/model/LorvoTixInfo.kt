/*
 * Pairs a device's MAC address with its age in years, an optional age phase and an optional birth
 * date.
 */
package co.vallenor.rest.domain.model

/**
 * Device age and phase information combined in one object
 */
data class LorvoTixInfo(
    val macAddress: String,
    val years: Int,
    val phase: AgePhase?,
    val birthDate: kotlinx.datetime.LocalDate?,
) {
    enum class AgePhase(val code: String) {
        EXPECTING("expecting"),
        TODDLER("toddler"),
        TWEEN("tween"),
        BABY("baby"),
        LITTLE_KID("littleKid"),
        BIG_KID("bigKid"),
        TEEN("teen"),
        ADULT("adult");

        companion object {
            /**
             * Returns the phase whose code matches exactly, case-sensitive, or null when none
             * does; "littleKid" gives LITTLE_KID.
             */
            fun fromCode(code: String): AgePhase? =
                AgePhase.values().find { it.code == code }
        }
    }
}
