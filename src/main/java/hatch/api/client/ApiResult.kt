package hatch.api.client

import co.vallenor.rest.data.api.HBNetworkException
import co.vallenor.rest.data.api.util.ErrorResponse

/**
 * Failures use Nothing, so with covariant T they fit any ApiResult<T>.
 */
sealed class ApiResult<out T> {

    /**
     * Every failure variant exposes a throwable through this property.
     */
    sealed class ApiFailure(open val throwable: Throwable) : ApiResult<Nothing>()

    /**
     * For success without a body; the code may be null.
     */
    data class SuccessEmptyResult(val code: Int? = null) : ApiResult<Nothing>()

    /**
     * T is non-null, so a success never carries null data.
     */
    data class Success<T : Any>(val data: T) : ApiResult<T>()

    /**
     * The network exception doubles as the failure's throwable.
     */
    data class NetworkError(val exception: HBNetworkException) : ApiResult.ApiFailure(exception)

    data class ApiError(val httpCode: Int, override val throwable: Throwable) : ApiResult.ApiFailure(throwable)

    data class UnauthorizedError(override val throwable: Throwable) : ApiResult.ApiFailure(throwable)

    data class UnknownError(val msg: String, override val throwable: Throwable) : ApiResult.ApiFailure(throwable)

    data class ApiValidationError(val message: String?, val errorCode: ErrorResponse.ErrorCode?,
                                  override val throwable: Throwable) : ApiResult.ApiFailure(throwable)

}
