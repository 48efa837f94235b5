/*
 * Reads and writes a ContentLibrary as a JSON object with four list-valued keys, handing each list
 * to a Moshi adapter built for the parameterized List type of its element. fromJson collects the
 * lists as their keys arrive, in any order, and skips unknown keys. It builds the ContentLibrary
 * only once the object is closed, so all four keys are required and none may be JSON null. toJson
 * writes the four keys back in a fixed order, using the adapters resolved once in the constructor
 * and reused on every call.
 */
package com.lornerel.lib.domain.model.content

import co.vallenor.rest.data.model.AltTag
import com.lornerel.lib.domain.entity.content.ContentItem
import co.vallenor.rest.data.db.model.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ContentLibraryJsonAdapter(moshi: Moshi) : JsonAdapter<ContentLibrary>() {
    /**
     * The indices 0 to 3 that selectName returns follow this order and pick the matching when
     * branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tags", "altTags",
            "productGroups", "contentItems")

    /**
     * Types.newParameterizedType builds the List<Tag> type, so Moshi supplies an adapter that
     * reads a JSON array and converts each element with the Tag adapter.
     */
    private val listOfTagAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Tag::class.java), emptySet(), "tags")

    private val listOfAltTagAdapter: JsonAdapter<List<AltTag>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AltTag::class.java),
            emptySet(), "altTags")

    private val listOfProductGroupAdapter: JsonAdapter<List<ProductGroup>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProductGroup::class.java),
            emptySet(), "productGroups")

    private val listOfContentItemAdapter: JsonAdapter<List<ContentItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ContentItem::class.java),
            emptySet(), "contentItems")

    @OptIn(ExperimentalStdlibApi::class)
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ContentLibrary").append(')') }

    @OptIn(ExperimentalStdlibApi::class)
    public override fun fromJson(reader: JsonReader): ContentLibrary {
        // A null after the loop means the key was absent; an empty JSON array instead gives an
        // empty list and passes every check.
        var tags: List<Tag>? = null
        var altTags: List<AltTag>? = null
        var productGroups: List<ProductGroup>? = null
        var contentItems: List<ContentItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tags = listOfTagAdapter.fromJson(reader)
                    // A key that is present with the value null, as in "tags": null, fails right
                    // away instead of being treated as missing.
                    if (tags == null) {
                        throw Util.unexpectedNull("tags", "tags", reader)
                    }
                }
                1 -> {
                    altTags = listOfAltTagAdapter.fromJson(reader)
                    if (altTags == null) {
                        throw Util.unexpectedNull("altTags", "altTags", reader)
                    }
                }
                2 -> {
                    productGroups = listOfProductGroupAdapter.fromJson(reader)
                    if (productGroups == null) {
                        throw Util.unexpectedNull("productGroups", "productGroups", reader)
                    }
                }
                3 -> {
                    contentItems = listOfContentItemAdapter.fromJson(reader)
                    if (contentItems == null) {
                        throw Util.unexpectedNull("contentItems", "contentItems", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"tags":[],"altTags":[],"productGroups":[]} reads through to the end and
        // then fails here with a missing-property error for contentItems.
        return ContentLibrary(
                tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
                altTags = altTags ?: throw Util.missingProperty("altTags", "altTags", reader),
                productGroups = productGroups ?: throw Util.missingProperty("productGroups",
                        "productGroups", reader),
                contentItems = contentItems ?: throw Util.missingProperty("contentItems",
                        "contentItems", reader))
    }

    /**
     * A null input is rejected; all four lists are written even when empty, giving [] for each
     * one.
     */
    public override fun toJson(writer: JsonWriter, value_: ContentLibrary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tags")
        listOfTagAdapter.toJson(writer, value_.tags)
        writer.name("altTags")
        listOfAltTagAdapter.toJson(writer, value_.altTags)
        writer.name("productGroups")
        listOfProductGroupAdapter.toJson(writer, value_.productGroups)
        writer.name("contentItems")
        listOfContentItemAdapter.toJson(writer, value_.contentItems)
        writer.endObject()
    }
}
