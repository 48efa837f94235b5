// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.okhttp

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/** Adds each header, its value read on every request. */
class HeaderInterceptor(private val headers: Map<String, suspend () -> String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        runBlocking {
            headers.forEach { (name, value) -> builder.header(name, value()) }
        }
        return chain.proceed(builder.build())
    }
}
