/*
 * Stores an optional phase, an optional birth date and a year count for one device.
 */
package co.vallenor.rest.data.db.model

import java.time.LocalDate

data class LorvoTixInfoEntity(
    val macAddress: String,
    val phase: String?,
    val birthDate: LocalDate?,
    val years: Int
)
