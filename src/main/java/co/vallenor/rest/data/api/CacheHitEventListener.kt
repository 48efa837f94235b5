/*
 * Logs at debug level the URL of each call that OkHttp answers from its cache instead of the
 * network.
 */
package co.vallenor.rest.data.api

import logging.AppLogger
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Response

internal class CacheHitEventListener : EventListener() {

    override fun cacheHit(call: Call, response: Response) {
        AppLogger.debug { "Cache Hit: ${call.request().url}" }
    }
}
