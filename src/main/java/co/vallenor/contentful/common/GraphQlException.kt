package co.vallenor.contentful.common

import com.apollographql.apollo3.api.Error

internal class GraphQlException(errors: List<Error>) : Exception() {

    /**
     * Human readable error messages merged into a single string to pass on as [message].
     */
    override val message = errors.joinToString("\n") { it.message }

    /**
     * Apollo errors are converted once, when the exception is constructed.
     */
    private val errors = errors.map { it.toGraphQlError() }
}
