/*
 * OkHttp interceptor that rebuilds each outgoing request with a User-Agent header and, for
 * matching URLs, an auth token header. getToken is called on every request, so a changed token
 * applies from the next call.
 */
package hatch.api.client

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor(private val userAgent: String, private val baseUrl: String,
                            private val getToken: () -> String?) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        val jwtToken = getToken()
        // The URL check is a plain substring test on the full URL string; a null or empty token
        // leaves the auth header off.
        if (!jwtToken.isNullOrEmpty() && original.url.toString().contains(baseUrl)) {
            requestBuilder.header("X-LorneRel-Auth", jwtToken)
        }

        requestBuilder.header("User-Agent", userAgent)

        return chain.proceed(requestBuilder.build())
    }

}
