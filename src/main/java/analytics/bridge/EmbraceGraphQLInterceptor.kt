/*
 * Tags each outgoing GraphQL request with an Embrace path header built from the Apollo
 * operation-name header, passes it down the chain, and logs any query-cost header found on the
 * response. Failures other than real cancellations come back wrapped in
 * EmbraceCustomPathException, which carries that path.
 */
package analytics.bridge

import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.log.Logger
import app.network.http.Request
import app.network.http.Response
import app.network.http.get
import app.network.interceptor.Chain
import app.network.interceptor.Interceptor
import io.embrace.android.embracesdk.okhttp3.EmbraceCustomPathException

private const val QUERY_COST_HEADER = "x-contentful-graphql-query-cost"
private const val PATH_EMBRACE = "x-emb-path"
private const val APOLLO_OPERATION = "X-APOLLO-OPERATION-NAME"

/**
 * Tags GraphQL requests with an Embrace path built from the Apollo operation name
 * and logs the query cost reported by the response.
 */
class EmbraceGraphQLInterceptor() : Interceptor {

    override suspend fun intercept(request: Request, chain: Chain): Response {
        val originalRequest = request
        val modifiedRequestBuilder = originalRequest.newBuilder()
        // Stays empty when the operation name is missing or empty, so the wrapped exception then
        // carries an empty path.
        var modifiedPath = ""
        val operationName = originalRequest.headers[APOLLO_OPERATION]

        operationName?.takeIf { it.isNotEmpty() }?.let {
            // For example, the operation name "GetUser" gives the path "/graphql/GetUser".
            modifiedPath = "/graphql/$it"
            modifiedRequestBuilder.header(PATH_EMBRACE, modifiedPath)
        }

        val modifiedRequest: Request = modifiedRequestBuilder.build()

        // Failures that isRealCancellation accepts are rethrown as they are, before the fold, so
        // they are never wrapped. Any other failure is wrapped with the path and thrown by
        // getOrThrow, and a success returns the response.
        return runCatching {
            chain.proceed(modifiedRequest).also { response ->
                response.headers[QUERY_COST_HEADER]?.let { complexityCost ->
                    Logger.logInfo(
                        message = { "GraphQL Query Complexity Cost" },
                        screenshot = true,
                        attrs = mapOf(
                            "Cost" to complexityCost,
                            "QueryName" to (operationName ?: ""),
                            "QueryName-Cost" to "${operationName ?: ""}-$complexityCost"
                        )
                    )
                }
            }
        }.rethrowIfError()
            .onFailure { error ->
                if (error.isRealCancellation()) throw error
            }
            .fold(
                onSuccess = { Result.success(it) },
                onFailure = { error -> Result.failure<Response>(EmbraceCustomPathException(modifiedPath, error)) }
            )
            .getOrThrow()
    }
}
