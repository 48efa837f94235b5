package app.config

import app.graphql.ErrorReporting
import app.graphql.ResponseFlow
import app.logging.LoggerHolder
import app.remote2.ApiResult
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.exception.ApolloException
import kotlinx.coroutines.flow.firstOrNull

/**
 * Runs one GraphQL query and returns its data, with the data sources' error handling: a failed
 * query is logged and becomes an Error, and a response without data becomes "No Result Found".
 */
object ApolloQueryExecutor {

    suspend fun <D : Query.Data> execute(apolloClient: ApolloClient, query: Query<D>): ApiResult<D> {
        return try {
            ResponseFlow(apolloClient.query(query).toFlow(), query) { data -> data }
                .firstOrNull() ?: ApiResult.Error(NoSuchElementException("No Result Found"))
        } catch (e: ApolloException) {
            LoggerHolder.logRemote(e, false) { ErrorReporting.message }
            ApiResult.Error(e)
        }
    }
}

/** Maps a Success; an Error passes through. */
inline fun <T, R> ApiResult<T>.map(transform: (T) -> R): ApiResult<R> = when (this) {
    is ApiResult.Success -> ApiResult.Success(transform(result))
    is ApiResult.Error -> this
}

/** Like map, but an exception thrown by transform becomes an Error. */
inline fun <T, R> ApiResult<T>.mapCatching(transform: (T) -> R): ApiResult<R> = when (this) {
    is ApiResult.Success -> runCatching { transform(result) }
        .fold({ ApiResult.Success(it) }, { ApiResult.Error(it) })
    is ApiResult.Error -> this
}
