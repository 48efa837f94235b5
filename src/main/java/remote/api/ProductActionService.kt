/*
 * Declares per-product suspend calls that each fetch one ColorLibrary wrapped in ApiResult, one
 * call per library area. Every method name here also appears in ProductInfoService, which returns
 * SoundLibrary for the same area.
 */
package remote.api

import app.remote2.ApiResult
import app.sounds.ColorLibrary
import co.vallenor.rest.domain.Product

interface ProductActionService {
    suspend fun fetchProgramLibrary(product: Product): ApiResult<ColorLibrary>
    suspend fun fetchFavoriteLibrary(product: Product): ApiResult<ColorLibrary>
    suspend fun fetchSunriseAlarmLibrary(product: Product): ApiResult<ColorLibrary>
    suspend fun fetchCueLibrary(product: Product): ApiResult<ColorLibrary>
    suspend fun fetchMorningRoutineLibrary(product: Product): ApiResult<ColorLibrary>
    suspend fun fetchUnwindLibrary(product: Product): ApiResult<ColorLibrary>
    suspend fun fetchSleepLibrary(product: Product): ApiResult<ColorLibrary>
    suspend fun fetchGeneralLibrary(product: Product): ApiResult<ColorLibrary>
}
