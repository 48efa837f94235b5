/*
 * Declares per-product suspend calls that each fetch one SoundLibrary wrapped in ApiResult, one
 * call per library area. It has a call for each of ProductActionService's eight areas, which
 * return ColorLibrary. It adds fetchBedtimeFavoriteLibrary, which has no counterpart there.
 */
package remote.api

import app.remote2.ApiResult
import app.sounds.SoundLibrary
import co.vallenor.rest.domain.Product

interface ProductInfoService {
    suspend fun fetchMorningRoutineLibrary(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchGeneralLibrary(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchSunriseAlarmLibrary(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchUnwindLibrary(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchFavoriteLibrary(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchSleepLibrary(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchBedtimeFavoriteLibrary(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchCueLibrary(product: Product): ApiResult<SoundLibrary>
    suspend fun fetchProgramLibrary(product: Product): ApiResult<SoundLibrary>
}
