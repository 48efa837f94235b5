/*
 * Records the name and version of an event's source and converts them to and from JSON under the
 * keys source_name and source_version. parse leaves a value null when its key is missing, and
 * toJson leaves out any value that is null or empty.
 */
package app.analytics4

import log.console.ConsoleLogger
import org.json.JSONException
import org.json.JSONObject

open class IngestionMetadata(
    private val sourceName: String?,
    private val sourceVersion: String?

) {

    companion object Parser {

        fun parse(jsonObject: JSONObject): IngestionMetadata {
            val sourceName: String? = jsonObject.optString("source_name", null)
            val sourceVersion: String? = jsonObject.optString("source_version", null)
            return IngestionMetadata(
                sourceName = sourceName, sourceVersion = sourceVersion
            )
        }
    }

    /**
     * Builds a separate instance holding the same two values, so neither instance can be swapped
     * for the other by reference.
     */
    fun copy(): IngestionMetadata {
        return IngestionMetadata(sourceName, sourceVersion)
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            // An empty string is dropped like null, so parsing this output again gives null where
            // the value was "".
            if (sourceName.isNullOrEmpty().not()) {
                jsonObject.put("source_name", sourceName)
            }
            if (sourceVersion.isNullOrEmpty().not()) {
                jsonObject.put("source_version", sourceVersion)
            }
        } catch (e: JSONException) {
            // The error is only logged, and whatever keys were already put are still returned.
            ConsoleLogger.instance.info("JSON Serialization of ingestion metadata object failed")
        }

        return jsonObject
    }
}
