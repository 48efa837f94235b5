package cache

import co.vallenor.rest.domain.Product
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CacheStoreInterceptor : Interceptor {
  /**
   * Only a 200 response is rewritten; any other code is returned exactly as received.
   */
  private fun cacheThirtyDays(request : Request, chain : Interceptor.Chain) : Response {
    val response = chain.proceed(request)

    return if (response.code == 200) {
        val cacheControl = CacheControl.Builder()
            .maxAge(30, TimeUnit.DAYS)
            .build()

        // The deadline is device time plus 30 days, about 2,592,000,000 ms ahead, stored as epoch
        // millis.
        val forceCacheUntilTime = Calendar.getInstance().also {
            it.add(Calendar.DAY_OF_YEAR, 30)
        }

      response.newBuilder()
        .removeHeader("Pragma")
        .removeHeader("Cache-Control")
        .header("Cache-Control", cacheControl.toString())
        .addHeader("Hatch-Cache-Until", forceCacheUntilTime.timeInMillis.toString())
        .build()
    } else {
      response
    }
  }

  /**
   * Same steps as cacheThirtyDays, but with a 7-day max-age and a deadline 7 days ahead (about
   * 604,800,000 ms).
   */
  private fun cacheOneWeek(request: Request, chain: Interceptor.Chain) : Response {
    val response = chain.proceed(request)

    return if (response.code == 200) {
        val cacheControl = CacheControl.Builder()
            .maxAge(7, TimeUnit.DAYS)
            .build()

        val forceCacheUntilTime = Calendar.getInstance().also {
            it.add(Calendar.DAY_OF_YEAR, 7)
        }

      response.newBuilder()
        .removeHeader("Pragma")
        .removeHeader("Cache-Control")
        .header("Cache-Control", cacheControl.toString())
        .addHeader("Hatch-Cache-Until", forceCacheUntilTime.timeInMillis.toString())
        .build()
    } else {
      response
    }
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    // Matching is on the exact encoded path, so query strings don't change the branch, and any
    // other path, including one with a trailing slash, proceeds unmodified.
    return when (request.url.encodedPath) {
      "/service/app/content/v1/fetchByProduct" -> cacheThirtyDays(request, chain)
      "/service/app/alarm/v1/fetchDefault" -> cacheOneWeek(request, chain)
      "/appVersion/v2/ucheck" ->  cacheOneWeek(request, chain)
      "/service/app/firmwareVersion/v1/check" ->
        when (request.url.queryParameter("product")) {
          // Firmware checks are cached only when the product query parameter equals
          // Product.REST.id; a missing parameter gives null and skips caching.
          Product.REST.id -> cacheOneWeek(request, chain)
          else -> chain.proceed(request)
        }
      else -> chain.proceed(request)
    }
  }

  companion object
}
