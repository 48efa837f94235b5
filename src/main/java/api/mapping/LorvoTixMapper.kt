/*
 * Maps API LorvoTix info into the domain model and converts the birth date to a kotlinx LocalDate.
 */
package api.mapping

import co.vallenor.rest.data.api.model.LorvoTixInfoApi
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase
import kotlinx.datetime.toKotlinLocalDate

fun LorvoTixInfoApi.toLorvoTix(): LorvoTixInfo {
    // dayBasedPhase takes priority, and phase is used only when the first lookup yields null.
    return LorvoTixInfo(
            macAddress = macAddress,
            years = years,
            phase = dayBasedPhase?.let(AgePhase::fromCode) ?: phase?.let(AgePhase::fromCode),
            birthDate = birthDate?.toKotlinLocalDate()
    )
}
