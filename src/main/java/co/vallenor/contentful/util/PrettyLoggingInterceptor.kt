/*
 * Logs each Apollo HTTP request and response through the supplied log function, at the detail
 * given by an Apollo LoggingInterceptor level. The request line, headers and body are logged
 * before the call goes on down the chain, then the status, headers and body of the response.
 * Logging a body means reading it fully into memory, which uses it up, so the request or response
 * is rebuilt around the bytes that were read. Response bodies that parse as a JSON object are
 * written back through a Moshi map adapter before logging.
 */
package co.vallenor.contentful.util

import com.apollographql.apollo3.api.http.ByteStringHttpBody
import com.apollographql.apollo3.api.http.HttpRequest
import com.apollographql.apollo3.api.http.HttpResponse
import com.apollographql.apollo3.network.http.HttpInterceptor
import com.apollographql.apollo3.network.http.HttpInterceptorChain
import com.apollographql.apollo3.network.http.LoggingInterceptor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import okio.Buffer

@OptIn(ExperimentalStdlibApi::class)
class PrettyLoggingInterceptor(moshi: Moshi, private val level: LoggingInterceptor.Level, private val log: (message: String) -> Unit) : HttpInterceptor {
    /**
     * Parses response bodies into a map and writes them back to text; built once in init from the
     * given Moshi.
     */
    private val adapter: JsonAdapter<Map<String, Any?>>

    init {
        adapter = moshi.adapter<Map<String, Any?>>()
    }

    override suspend fun intercept(request: HttpRequest, chain: HttpInterceptorChain): HttpResponse {
        // At NONE nothing is logged and the request goes on unchanged.
        if (level == LoggingInterceptor.Level.NONE) {
            return chain.proceed(request)
        }

        // BODY includes headers, HEADERS logs headers only, and any other level logs just the
        // request line and status.
        val logHeaders = level == LoggingInterceptor.Level.HEADERS || level == LoggingInterceptor.Level.BODY
        val logBody = level == LoggingInterceptor.Level.BODY

        var req = request
        log("${req.method.name} ${req.url}")
        if (logHeaders) {
            for (header in req.headers) {
                log("${header.name}: ${header.value}")
            }
            log("[end of headers]")
        }

        val body = req.body
        if (logBody && body != null) {
            val okBuffer = Buffer()
            body.writeTo(okBuffer)

            // The body was consumed by reading it, so the request is rebuilt with a copy of it
            val buffer = okBuffer.readByteString()
            log(buffer.utf8())
            req = req.newBuilder()
                .body(ByteStringHttpBody(body.contentType, buffer))
                .build()
        }
        // A blank line separates the request part of the log from the response part.
        log("")

        val response = chain.proceed(req)
        log("HTTP: ${response.statusCode}")

        if (logHeaders) {
            for (header in response.headers) {
                log("${header.name}: ${header.value}")
            }
            log("[end of headers]")
        }

        val source = response.body
        if (logBody && source != null) {
            // Reading the source uses it up, so the response must be rebuilt below.
            val buffer = source.readByteString()
            // The body is parsed as a JSON object and written back through the same adapter before
            // logging; a body that is not a JSON object is logged as it is.
            val map = try { adapter.fromJson(buffer.utf8()) } catch (e: Exception) { null }
            val formattedJson = if (map != null) adapter.toJson(map) else buffer.utf8()
            log(formattedJson.orEmpty())
            // The new response keeps the status code and headers and carries the bytes already
            // read, so callers can still read the body.
            return HttpResponse.Builder(response.statusCode)
                .body(buffer)
                .addHeaders(response.headers)
                .build()
        }
        return response
    }
}
