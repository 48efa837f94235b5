/*
 * Declares suspending lookups that each return a SoundLibrary for a Product, one per library kind,
 * from bedtime favorites and morning routines to cues, sleep, sunrise alarms and unwind.
 * Implementations decide how each library is obtained.
 */
package app.product

import app.sounds.SoundLibrary
import co.vallenor.rest.domain.Product

interface ProductActions {
    suspend fun fetchBedtimeFavoriteLibrary(
        product: Product
    ): SoundLibrary

    suspend fun fetchMorningRoutineLibrary(
        product: Product
    ): SoundLibrary

    suspend fun fetchProgramLibrary(
        product: Product
    ): SoundLibrary

    suspend fun fetchCueLibrary(
        product: Product
    ): SoundLibrary

    suspend fun fetchGeneralLibrary(
        product: Product
    ): SoundLibrary

    suspend fun fetchFavoriteLibrary(
        product: Product
    ): SoundLibrary

    suspend fun fetchSleepLibrary(
        product: Product
    ): SoundLibrary

    suspend  fun fetchSunriseAlarmLibrary(
        product: Product
    ): SoundLibrary

    suspend fun fetchUnwindLibrary(
        product: Product
    ): SoundLibrary
}
