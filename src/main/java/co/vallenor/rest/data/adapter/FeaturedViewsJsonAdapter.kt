/*
 * Converts FeaturedViews to and from a JSON object with a single featuredViews key. Reading
 * records in a bit mask whether the key appeared, then builds the result either directly or
 * through a cached reflective constructor that fills in Kotlin defaults. Writing always emits the
 * key and hands the list to a shared string-list adapter.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FeaturedViewsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeaturedViews>() {
  private val options: JsonReader.Options = JsonReader.Options.of("featuredViews")

  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "featuredViews")

  /**
   * Cached after the first lookup; volatile so other threads see the stored constructor.
   */
  @Volatile
  private var constructorRef: Constructor<FeaturedViews>? = null

  override fun toString(): String = "GeneratedJsonAdapter(FeaturedViews)"

  override fun fromJson(reader: JsonReader): FeaturedViews? {
    var featuredViews: List<String>? = null
    // All bits set means nothing has been read yet; reading featuredViews clears bit 0.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          featuredViews = stringListAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means the key was present, so the plain constructor works; otherwise the mask
    // tells the default-argument constructor which parameters to default.
    if (mask0 == 0xfffffffe.toInt()) {
      return FeaturedViews(featuredViews)
    } else {
      val localConstructor = constructorRef
          ?: FeaturedViews::class.java.getDeclaredConstructor(List::class.java, Integer.TYPE,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
      featuredViews,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FeaturedViews?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("featuredViews")
    stringListAdapter.toJson(writer, value_.featuredViews)
    writer.endObject()
  }
}
