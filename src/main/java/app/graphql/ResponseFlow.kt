package app.graphql

import app.remote2.ApiResult
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.exception.ApolloGenericException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps the responses of one GraphQL operation to results: a response with errors becomes an
 * ApiResult.Error naming the operation, a response with data becomes Success of what transform
 * makes of it. No data, or a null from transform, emits null, which the data sources turn into
 * their own "No Result Found" error.
 */
fun <D : Operation.Data, T> ResponseFlow(
    responses: Flow<ApolloResponse<D>>,
    operation: Operation<D>,
    transform: suspend (D) -> T?
): Flow<ApiResult<T>?> = responses.map { response ->
    val errors = response.errors
    val data = response.data
    when {
        !errors.isNullOrEmpty() -> ApiResult.Error(
            ApolloGenericException("${operation.name()}: ${errors.joinToString { it.message }}")
        )
        data == null -> null
        else -> transform(data)?.let { ApiResult.Success(it) }
    }
}

/** The message the GraphQL data sources log a failed query under. */
object ErrorReporting {
    const val message = "GraphQL query failed"
}
