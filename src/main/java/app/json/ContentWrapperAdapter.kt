/*
 * Reads a JSON object into a ContentWrapper and uses the "contentSource" string to decide how to
 * parse its "content" field. "legacy" goes through the ContentItem adapter and toPlayable, and
 * "personalized" goes through the PrineRex adapter and toContent. Keys may come in any order: when
 * "content" comes before "contentSource", its raw value is held and parsed after the object
 * closes. The adapter only reads, and writing throws.
 */
package app.json

import app.content3.ContentWrapper
import app.content3.toContent
import app.mapper.toPlayable
import co.vallenor.rest.data.api.model.content.PrineRex
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Content2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ContentWrapperAdapter(
    private val moshi: Moshi,
) : JsonAdapter<ContentWrapper>() {

    /**
     * Both inner adapters are built lazily, on the first content of their source, not when this
     * adapter is created.
     */
    private val legacyAdapter by lazy { moshi.adapter(ContentItem::class.java) }
    private val personalizedAdapter by lazy { moshi.adapter(PrineRex::class.java) }

    override fun fromJson(reader: JsonReader): ContentWrapper? {
        var id: Long? = null
        var contentId: Long? = null
        var contentSource: String? = null
        var content: Content2? = null
        var rawContent: Any? = null

        // A JSON null token is consumed and gives a null wrapper.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> id = reader.nextLong()
                "contentId" -> contentId = reader.nextLong()
                "contentSource" -> contentSource = reader.nextString()
                "content" -> {
                    // Parse content based on source
                    rawContent = null
                    // The branch depends on the contentSource read so far, so key order matters. A
                    // repeated "content" key replaces the earlier result, because rawContent is
                    // reset first.
                    content = when (contentSource) {
                        "legacy" -> {
                            val legacy = legacyAdapter.fromJson(reader)
                            legacy?.toPlayable()
                        }

                        "personalized" -> {
                            val personalized = personalizedAdapter.fromJson(reader)
                            personalized?.toContent()
                        }

                        null -> {
                            // Source not read yet; keep the raw value to parse after the object
                            rawContent = reader.readJsonValue()
                            null
                        }

                        else -> {
                            // Skip unknown content source value
                            reader.skipValue()
                            null
                        }
                    }
                }

                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // For example, {"content":{…},"contentSource":"legacy","id":1,"contentId":2} stores the
        // content as a raw value during the loop and parses it here with
        // legacyAdapter.fromJsonValue. An unknown source still leaves content null.
        if (content == null && rawContent != null) {
            content = when (contentSource) {
                "legacy" -> legacyAdapter.fromJsonValue(rawContent)?.toPlayable()
                "personalized" -> personalizedAdapter.fromJsonValue(rawContent)?.toContent()
                else -> null
            }
        }

        // Return null if content parsing failed
        if (content == null) {
            return null
        }

        // Content is only set for the two known sources, so contentSource is non-null here. A
        // missing id or contentId throws IllegalArgumentException rather than returning null.
        return ContentWrapper(
            id = id ?: throw IllegalArgumentException("Required value was null."),
            contentId = contentId ?: throw IllegalArgumentException("Required value was null."),
            contentSource = contentSource ?: throw IllegalArgumentException("Required value was null."),
            content = content,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        contentWrapper: ContentWrapper?,
    ) {
        // Any attempt to serialize a ContentWrapper through Moshi ends here.
        throw UnsupportedOperationException("ContentWrapperAdapter is only used to deserialize ContentWrapper")
    }
}
