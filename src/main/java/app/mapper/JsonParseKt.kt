package app.mapper

import app.logging.LoggerHolder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonEncodingException

/**
 * An empty string returns null without parsing.
 */
fun <T> JsonAdapter<T>.fromJson(json: String): T? {
    return if (json.isNotEmpty()) try {
        // The member fromJson(String) wins over this extension, so this is not recursive.
        fromJson(json)
    } catch (e: JsonEncodingException) {
        // Only encoding errors become null. Other Moshi exceptions still propagate.
        LoggerHolder.logDebug(e)
        { "Failed to convert json=${json}" }
        null
    } else {
        null
    }
}
