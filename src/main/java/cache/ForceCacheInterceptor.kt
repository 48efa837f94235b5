/*
 * Serves four endpoints from OkHttp's cache before the network. The request is first retried with
 * FORCE_CACHE, and the stored response is returned only while its custom cache-until deadline lies
 * in the future. Otherwise that response is closed and the original request goes to the network.
 */
package cache

import co.vallenor.rest.domain.Product
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ForceCacheInterceptor : Interceptor {
  private fun proceedWithForcedCache(request: Request, chain: Interceptor.Chain) : Response {
    // With FORCE_CACHE, OkHttp answers 504 instead of using the network when nothing usable is
    // cached.
    val forceNetworkRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
    val response = chain.proceed(forceNetworkRequest)

    // A missing or non-numeric header yields 0, which counts as expired.
    val forceUntil = (response.header("Hatch-Cache-Until", "0")?.toLongOrNull()) ?: run { 0 }
    return if (response.code == 504 || forceUntil <= 0L ||
      System.currentTimeMillis() >= (forceUntil)) {
      response.close()
      chain.proceed(request)
    } else {
      response
    }
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    return when (request.url.encodedPath) {
      // These responses are stored by CacheStoreInterceptor and are read from the cache here;
      // firmware checks only for the REST product.
      "/service/app/content/v1/fetchByProduct",
      "/service/app/alarm/v1/fetchDefault",
      "/appVersion/v2/ucheck" -> proceedWithForcedCache(request, chain)
      "/service/app/firmwareVersion/v1/check" -> when (request.url.queryParameter("product")) {
        Product.REST.id -> proceedWithForcedCache(request, chain)
        else -> chain.proceed(request)
      }
      else -> chain.proceed(request)
    }
  }

  companion object
}
