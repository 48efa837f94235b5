package routine

import app.sounds.FilterableChoiceContent
import co.vallenor.rest.domain.HBProduct
import result.DataResult

/**
 * The content offered when editing each kind of routine, one edit view per routine kind (and per
 * product where the views differ). A product without a view for that kind gets an Error.
 */
interface EditRoutineDataSource {
    suspend fun getEditFlexChoices(): DataResult<FilterableChoiceContent>
    suspend fun getEditNapChoices(): DataResult<FilterableChoiceContent>
    suspend fun getEditWakeChoices(): DataResult<FilterableChoiceContent>
    suspend fun getEditUnwindChoices(product: HBProduct): DataResult<FilterableChoiceContent>
    suspend fun getEditMorningRoutineChoices(product: HBProduct): DataResult<FilterableChoiceContent>
    suspend fun getEditSunriseAlarmChoices(product: HBProduct): DataResult<FilterableChoiceContent>
    suspend fun getEditSunsetAlarmChoices(): DataResult<FilterableChoiceContent>
    suspend fun getEditCueSoundChoices(): DataResult<FilterableChoiceContent>
    suspend fun getEditCueChoices(product: HBProduct): DataResult<FilterableChoiceContent>
    suspend fun getEditSleepChoices(product: HBProduct): DataResult<FilterableChoiceContent>
    suspend fun getKidRoutineFlexChoices(product: HBProduct): DataResult<FilterableChoiceContent>
    suspend fun getKidRoutineWakeChoices(product: HBProduct): DataResult<FilterableChoiceContent>
    suspend fun getKidRoutineSleepChoices(product: HBProduct): DataResult<FilterableChoiceContent>
}
