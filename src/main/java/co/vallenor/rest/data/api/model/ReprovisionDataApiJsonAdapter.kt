/*
 * Reads and writes ReprovisionDataApi as a JSON object holding three lists. One pass fills
 * nullable locals and skips unrecognized keys. Each list is then checked for presence before the
 * constructor is called; a JSON null for any list fails during the pass. Writing emits
 * premiumFavorites, freeFavorites and programs in that order with the same list adapter.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

// JSON adapter for ReprovisionDataApi; all three lists are required and non-null.
class ReprovisionDataApiJsonAdapter(moshi: Moshi) : JsonAdapter<ReprovisionDataApi>() {
    /**
     * Positions 0 to 2 must stay aligned with the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("premiumFavorites", "freeFavorites", "programs")
    /**
     * One List<ObvaLor> adapter serves all three fields. Elements are decoded by whatever
     * adapter the Moshi instance supplies for ObvaLor.
     */
    private val listAdapter = moshi.adapter<List<ObvaLor>>(
        Types.newParameterizedType(List::class.java, ObvaLor::class.java),
        emptySet(),
        "premiumFavorites"
    )

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): ReprovisionDataApi {
        var premiumFavorites: List<ObvaLor>? = null
        var freeFavorites: List<ObvaLor>? = null
        var programs: List<ObvaLor>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted, since only a null result throws; a repeated key
                // replaces the earlier list.
                0 -> premiumFavorites = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("premiumFavorites", "premiumFavorites", reader)
                1 -> freeFavorites = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("freeFavorites", "freeFavorites", reader)
                2 -> programs = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("programs", "programs", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Reached only after endObject, so an absent key is reported only once the whole object
        // has been read; if several keys are absent, the first one checked is named.
        if (premiumFavorites == null) throw Util.missingProperty("premiumFavorites", "premiumFavorites", reader)
        if (freeFavorites == null) throw Util.missingProperty("freeFavorites", "freeFavorites", reader)
        if (programs == null) throw Util.missingProperty("programs", "programs", reader)

        return ReprovisionDataApi(
            premiumFavorites = premiumFavorites,
            freeFavorites = freeFavorites,
            programs = programs
        )
    }

    override fun toJson(writer: JsonWriter, value: ReprovisionDataApi?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Each list is handed whole to listAdapter, which writes its elements through the ObvaLor
        // adapter obtained from Moshi.
        writer.name("premiumFavorites"); listAdapter.toJson(writer, value.premiumFavorites)
        writer.name("freeFavorites"); listAdapter.toJson(writer, value.freeFavorites)
        writer.name("programs"); listAdapter.toJson(writer, value.programs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ReprovisionDataApi)"
}
