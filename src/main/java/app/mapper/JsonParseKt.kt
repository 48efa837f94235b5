/*
 * Parses JSON with a Moshi adapter and returns null for an empty string or on
 * JsonEncodingException, which is logged at debug level.
 */
package app.mapper

import app.logging.LoggerHolder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonEncodingException

fun <T> JsonAdapter<T>.parseJson(json: String): T? {
    return if (json.isNotEmpty()) try {
        fromJson(json)
    } catch (e: JsonEncodingException) {
        LoggerHolder.logDebug(e)
        { "Failed to convert json=${json}" }
        null
    } else {
        null
    }
}
