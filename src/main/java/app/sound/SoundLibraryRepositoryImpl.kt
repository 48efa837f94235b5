/*
 * Adapts ProductInfoService to ProductActions. Each of the nine loaders passes the product to the
 * data-source method of the same name and returns the success payload. The class keeps no state
 * besides the data source, so every call goes straight through and a repeated call fetches again.
 */
package app.sound

import remote.api.ProductInfoService
import co.vallenor.rest.domain.Product
import app.product.ProductActions
import app.remote2.ApiResult
import app.sounds.SoundLibrary

/**
 * Every loader maps ApiResult.Error to SoundLibrary(emptyList(), false), so callers never see the
 * error itself and a failed fetch looks like an empty library.
 */
class SoundLibraryRepositoryImpl(private val soundLibraryDataSource: ProductInfoService) : ProductActions {
    /**
     * The when has no else branch, so it compiles only because Error and Success cover every
     * ApiResult case. Adding another case would break every loader in this class.
     */
    override suspend fun fetchFavoriteLibrary(product: Product) =
        when (val result = soundLibraryDataSource.fetchFavoriteLibrary(product)) {
            is ApiResult.Error -> SoundLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }

    override suspend fun fetchBedtimeFavoriteLibrary(product: Product) =
        when (val result = soundLibraryDataSource.fetchBedtimeFavoriteLibrary(product)) {
            is ApiResult.Error -> SoundLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }

    /**
     * Both branches return at once, and no retry is attempted after an Error.
     */
    override suspend fun fetchSunriseAlarmLibrary(product: Product) = when (val result = soundLibraryDataSource.fetchSunriseAlarmLibrary(product)) {
        is ApiResult.Error -> SoundLibrary(emptyList(), false)
        is ApiResult.Success -> result.result
    }


    override suspend fun fetchMorningRoutineLibrary(product: Product) = when (val result = soundLibraryDataSource.fetchMorningRoutineLibrary(product)) {
        is ApiResult.Error -> SoundLibrary(emptyList(), false)
        is ApiResult.Success -> result.result
    }

    /**
     * Only this loader declares SoundLibrary as its return type; the others take theirs from the
     * when expression.
     */
    override suspend fun fetchGeneralLibrary(product: Product): SoundLibrary =
        when (val result = soundLibraryDataSource.fetchGeneralLibrary(product)) {
            is ApiResult.Error -> SoundLibrary(emptyList(), false)
            is ApiResult.Success -> result.result
        }

    override suspend fun fetchUnwindLibrary(product: Product) = when (val result = soundLibraryDataSource.fetchUnwindLibrary(product)) {
        is ApiResult.Error -> SoundLibrary(emptyList(), false)
        is ApiResult.Success -> result.result
    }


    override suspend fun fetchSleepLibrary(product: Product) = when (val result = soundLibraryDataSource.fetchSleepLibrary(product)) {
        is ApiResult.Error -> SoundLibrary(emptyList(), false)
        is ApiResult.Success -> result.result
    }

    override suspend fun fetchProgramLibrary(product: Product) = when (val result = soundLibraryDataSource.fetchProgramLibrary(product)) {
        is ApiResult.Error -> SoundLibrary(emptyList(), false)
        is ApiResult.Success -> result.result
    }

    /**
     * This loader follows the same pattern as the ones above, so any change to the error fallback
     * must be repeated in all nine.
     */
    override suspend fun fetchCueLibrary(product: Product) = when (val result = soundLibraryDataSource.fetchCueLibrary(product)) {
        is ApiResult.Error -> SoundLibrary(emptyList(), false)
        is ApiResult.Success -> result.result
    }

}
