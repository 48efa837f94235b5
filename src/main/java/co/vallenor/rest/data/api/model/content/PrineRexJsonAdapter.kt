/*
 * Converts PrineRex objects to and from JSON objects for Moshi, field by field. fromJson matches
 * each key against the options table and decodes its value with a delegate adapter built from the
 * constructor's Moshi. It keeps each value in a local and builds the PrineRex once the object
 * ends, throwing if a required field is absent. toJson writes all thirteen fields through the same
 * delegates. Delegates and options are built once at construction and reused by every call.
 */
package co.vallenor.rest.data.api.model.content

import co.vallenor.util.jsonparsing.moshi.FormattedPTInstant
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Instant

class PrineRexJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrineRex>() {
    /**
     * Expects the reader at the start of an object and leaves it past that object's end. Key order
     * does not matter, and a repeated key keeps its last value because each branch overwrites its
     * local.
     */
    override fun fromJson(reader: JsonReader): PrineRex {
        // Locals start as null; for hatchId, duration, imageLandscapeUrl, imagePortraitUrl and
        // toName a missing key and an explicit JSON null both end as null.
        var id: Long? = null
        var hatchId: Long? = null
        var contentId: Long? = null
        var contentWrapperId: Long? = null
        var active: Boolean? = null
        var createDate: Instant? = null
        var duration: Int? = null
        var title: String? = null
        var imageLandscapeUrl: String? = null
        var imagePortraitUrl: String? = null
        var toName: String? = null
        var updateDate: Instant? = null
        var urlString: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, so branch numbers must follow that
            // list; for example "duration" is position 6. An unmatched key gives -1 and its name
            // is left unread.
            when (reader.selectName(options)) {
                // An explicit null for a required field fails here with unexpectedNull, naming the
                // field and reader path, before the missing-property check.
                0 -> id = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> hatchId = nullableLongAdapter.fromJson(reader)
                2 -> contentId = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                3 -> contentWrapperId = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "contentWrapperId",
                        "contentWrapperId",
                        reader
                    )
                4 -> active = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("active", "active", reader)
                5 -> createDate = instantAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "createDate",
                        "createDate",
                        reader
                    )
                6 -> duration = nullableIntAdapter.fromJson(reader)
                7 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )
                8 -> imageLandscapeUrl = nullableStringAdapter.fromJson(reader)
                9 -> imagePortraitUrl = nullableStringAdapter.fromJson(reader)
                10 -> toName = nullableStringAdapter.fromJson(reader)
                11 -> updateDate = instantAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "updateDate",
                        "updateDate",
                        reader
                    )
                // The local is called urlString, but the JSON key and the name in errors are
                // "url".
                12 -> urlString = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "url",
                        "url",
                        reader
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come first because selectName did not consume the unmatched
                    // name; skipValue then drops the whole value, nested objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required locals still null here were never present, since explicit nulls threw earlier;
        // arguments are checked in source order, so an object lacking both title and url fails on
        // title.
        return PrineRex(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            hatchId = hatchId,
            contentId = contentId
                ?: throw Util.missingProperty(
                    "contentId",
                    "contentId",
                    reader
                ),
            contentWrapperId = contentWrapperId
                ?: throw Util.missingProperty(
                    "contentWrapperId",
                    "contentWrapperId",
                    reader
                ),
            active = active
                ?: throw Util.missingProperty("active", "active", reader),
            createDate = createDate
                ?: throw Util.missingProperty(
                    "createDate",
                    "createDate",
                    reader
                ),
            duration = duration,
            title = title
                ?: throw Util.missingProperty("title", "title", reader),
            imageLandscapeUrl = imageLandscapeUrl,
            imagePortraitUrl = imagePortraitUrl,
            toName = toName,
            updateDate = updateDate
                ?: throw Util.missingProperty(
                    "updateDate",
                    "updateDate",
                    reader
                ),
            url = urlString
                ?: throw Util.missingProperty("url", "url", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PrineRex?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Names are written in constructor order; nullable fields pass nulls to the writer, and
        // whether their names appear depends on its serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)

        writer.name("hatchId")
        nullableLongAdapter.toJson(writer, value_.hatchId)

        writer.name("contentId")
        longAdapter.toJson(writer, value_.contentId)

        writer.name("contentWrapperId")
        longAdapter.toJson(writer, value_.contentWrapperId)

        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)

        writer.name("createDate")
        instantAdapter.toJson(writer, value_.createDate)

        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("imageLandscapeUrl")
        nullableStringAdapter.toJson(writer, value_.imageLandscapeUrl)

        writer.name("imagePortraitUrl")
        nullableStringAdapter.toJson(writer, value_.imagePortraitUrl)

        writer.name("toName")
        nullableStringAdapter.toJson(writer, value_.toName)

        writer.name("updateDate")
        instantAdapter.toJson(writer, value_.updateDate)

        writer.name("url")
        stringAdapter.toJson(writer, value_.url)

        writer.endObject()
    }

    override fun toString(): String {
        // 41 is only the starting capacity; the text is always GeneratedJsonAdapter(PrineRex).
        return StringBuilder(41)
            .append("GeneratedJsonAdapter(")
            .append("PrineRex")
            .append(')')
            .toString()
    }

    /**
     * Key order here fixes the indexes used in fromJson, so adding or reordering a name means
     * renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "hatchId",
        "contentId",
        "contentWrapperId",
        "active",
        "createDate",
        "duration",
        "title",
        "imageLandscapeUrl",
        "imagePortraitUrl",
        "toName",
        "updateDate",
        "url"
    )

    /**
     * Looked up for primitive long, whose standard adapter rejects JSON null; shared by id,
     * contentId and contentWrapperId.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "hatchId")

    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "active")

    // Shared by createDate and updateDate, both qualified with @FormattedPTInstant.
    private val instantAdapter: JsonAdapter<Instant?> =
        moshi.adapter(
            Instant::class.java,
            setOf(FormattedPTInstant()),
            "createDate",
        )

    /**
     * Boxed Int, so duration may be null; a number not exactly representable as an Int fails to
     * decode.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "duration")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Shared by imageLandscapeUrl, imagePortraitUrl and toName, whose values are stored as
     * returned, null included.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "imageLandscapeUrl")
}
