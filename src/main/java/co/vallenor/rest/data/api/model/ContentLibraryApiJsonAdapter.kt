/*
 * Reads and writes ContentLibraryApi as a JSON object of four arrays with Moshi. Each array goes
 * through a List adapter built once in the constructor, so element decoding uses whatever adapter
 * Moshi holds for the element type. fromJson collects the lists into nullable locals as their keys
 * appear and builds the result only after the JSON object ends. toJson writes the four keys in a
 * fixed order.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.model.AltTag
import co.vallenor.rest.data.model.ContentItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ContentLibraryApiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentLibraryApi>() {
    /**
     * Positions 0 to 3 must line up with the when branches in fromJson, which dispatch on this
     * index rather than on the key name.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("tags", "altTags", "productGroups", "contentItems")

    /**
     * Types.newParameterizedType keeps the element type that erasure would drop, so Moshi can
     * choose the element adapter. The last argument names the property in the message if the
     * lookup fails.
     */
    private val listOfTagAdapter: JsonAdapter<List<Tag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    private val listOfAltTagAdapter: JsonAdapter<List<AltTag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AltTag::class.java), emptySet(), "altTags")

    private val listOfProductGroupApiAdapter: JsonAdapter<List<ProductGroupApi>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductGroupApi::class.java), emptySet(), "productGroups")

    private val listOfContentItemAdapter: JsonAdapter<List<ContentItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ContentItem::class.java), emptySet(), "contentItems")

    override fun toString(): String = "GeneratedJsonAdapter(ContentLibraryApi)"

    override fun fromJson(reader: JsonReader): ContentLibraryApi {
        var tags: List<Tag>? = null
        var altTags: List<AltTag>? = null
        var productGroups: List<ProductGroupApi>? = null
        var contentItems: List<ContentItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any list is an error, not an empty list; an empty array []
                // decodes to an empty list.
                0 -> tags = listOfTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                1 -> altTags = listOfAltTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altTags", "altTags", reader)
                2 -> productGroups = listOfProductGroupApiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productGroups", "productGroups", reader)
                3 -> contentItems = listOfContentItemAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentItems", "contentItems", reader)
                -1 -> {
                    // Keys outside the four options are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing key throws via missingProperty. For example, an object with only tags fails
        // on altTags first, because the checks run in argument order.
        return ContentLibraryApi(
            tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
            altTags = altTags ?: throw Util.missingProperty("altTags", "altTags", reader),
            productGroups =
                productGroups ?: throw Util.missingProperty("productGroups", "productGroups", reader),
            contentItems = contentItems ?: throw Util.missingProperty("contentItems", "contentItems", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ContentLibraryApi?) {
        // Only non-null values can be written; a nullable ContentLibraryApi needs nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("tags")
        listOfTagAdapter.toJson(writer, value_.tags)
        writer.name("altTags")
        listOfAltTagAdapter.toJson(writer, value_.altTags)
        writer.name("productGroups")
        listOfProductGroupApiAdapter.toJson(writer, value_.productGroups)
        writer.name("contentItems")
        listOfContentItemAdapter.toJson(writer, value_.contentItems)
        writer.endObject()
    }
}
