/*
 * Writes the variables of GetCategoryDataQuery into a JSON object that is already open, in a fixed
 * order: five string-id lists, two integer limits and the preview flag. fromJson refuses to read,
 * so this adapter works only for writing.
 */
package app.graphql.adapter

import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object FilterInputAdapter : Adapter<GetCategoryDataQuery> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery {
      // error() throws IllegalStateException, so the query is never rebuilt from JSON.
      error("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery) {
            // Each id list is written as a JSON array of strings. StringAdapter.list() takes a
            // non-null list of non-null strings, so an empty list is written as [] rather than
            // null.
            writer.name("soundIds")
            // All five id lists use the same chain, StringAdapter.list(), built anew for each key.
            val adapter = StringAdapter.list()
            adapter.toJson(writer, customScalarAdapters, value.soundIds)

            writer.name("trackIds")
            val adapter2 = StringAdapter.list()
            adapter2.toJson(writer, customScalarAdapters, value.trackIds)


            writer.name("channelIds")
            val adapter3 = StringAdapter.list()
            adapter3.toJson(writer, customScalarAdapters, value.channelIds)


            writer.name("colorIds")
            val adapter4 = StringAdapter.list()
            adapter4.toJson(writer, customScalarAdapters, value.colorIds)


            writer.name("subcategoryIds")
            val adapter5 = StringAdapter.list()
            adapter5.toJson(writer, customScalarAdapters, value.subcategoryIds)

            // categoryLimit and contentLimit share the adapter IntAdapter. Keys go out in the order
            // written here.
            writer.name("categoryLimit")
            IntAdapter.toJson(writer, customScalarAdapters, value.categoryLimit)

            writer.name("contentLimit")
            IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)

            writer.name("preview")
            // preview is written last, always as true or false, since BooleanAdapter has no null
            // case.
            BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }
}
