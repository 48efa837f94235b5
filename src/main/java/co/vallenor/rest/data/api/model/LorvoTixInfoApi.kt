/*
 * Data model keyed by macAddress that holds years, an optional birthDate and two optional phase
 * strings; equals, hashCode and toString all cover the same five properties.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.util.jsonparsing.moshi.FormattedDate
import com.squareup.moshi.JsonClass
import java.time.LocalDate

/**
 * Only macAddress lacks a default, so it is the one key a JSON object must supply; years falls
 * back to 0 and the other properties fall back to null.
 */
@JsonClass(generateAdapter = true)
class LorvoTixInfoApi(
    val macAddress: String,
    val years: Int = 0,
    @FormattedDate(format = "yyyy-MM-dd")
    val birthDate: LocalDate? = null,
    val phase: String? = null,
    val dayBasedPhase: String? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LorvoTixInfoApi) return false

        if (macAddress != other.macAddress) return false
        if (years != other.years) return false
        if (birthDate != other.birthDate) return false
        if (phase != other.phase) return false
        if (dayBasedPhase != other.dayBasedPhase) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + years.hashCode()
        // A null property adds 0 to the hash, which matches equals treating two nulls as equal.
        result = 31 * result + (birthDate?.hashCode() ?: 0)
        result = 31 * result + (phase?.hashCode() ?: 0)
        result = 31 * result + (dayBasedPhase?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LorvoTixInfoApi(" +
            "macAddress=$macAddress, " +
            "years=$years, " +
            "birthDate=$birthDate, " +
            "phase=$phase, " +
            "dayBasedPhase=$dayBasedPhase" +
            ")"
    }
}
