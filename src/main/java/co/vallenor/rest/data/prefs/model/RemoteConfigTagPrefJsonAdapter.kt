/*
 * Reads and writes RemoteConfigTagPref as a JSON object with tagId, altName and altDesc. fromJson
 * throws on an explicit JSON null for any of the three and records in mask0 which ones appeared.
 * It builds the object directly only when all three were present. Otherwise it calls the
 * reflective defaults constructor, cached in constructorRef, so missing fields take the class
 * defaults of 0 and an empty string. Names outside options are skipped.
 */
package co.vallenor.rest.data.prefs.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteConfigTagPrefJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteConfigTagPref>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tagId", "altName", "altDesc")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "tagId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "altName")

    @Volatile
    private var constructorRef: Constructor<RemoteConfigTagPref>? = null

    override fun fromJson(reader: JsonReader): RemoteConfigTagPref {
      // This value only fills the primitive constructor argument: when tagId is absent, bit 0
      // stays set and the constructor uses its own default instead.
      var tagId: Long? = 0L
      var altName: String? = null
      var altDesc: String? = null
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            // tagId
            tagId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tagId", "tagId",
                reader)
            // A repeated key overwrites the earlier value, and clearing a bit that is already
            // cleared changes nothing.
            mask0 = mask0 and 0b1.inv()
          }
          1 -> {
            // altName
            altName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altName",
                "altName", reader)
            mask0 = mask0 and 0b10.inv()
          }
          2 -> {
            // altDesc
            altDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("altDesc",
                "altDesc", reader)
            mask0 = mask0 and 0b100.inv()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xfffffff8 means bits 0 to 2 were all cleared. For {"tagId":5} the mask is 0xfffffffe, so
      // the reflective path runs: altName and altDesc are passed as null, and both come back as
      // empty strings.
      if (mask0 == 0xfffffff8.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return RemoteConfigTagPref(
            tagId = tagId      !!,
            altName = altName as String,
            altDesc = altDesc as String
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
        val localConstructor = constructorRef ?:
        RemoteConfigTagPref::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return localConstructor.newInstance(
            tagId               ,
            altName             ,
            altDesc             ,
            mask0               ,
            /* DefaultConstructorMarker */ null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value_: RemoteConfigTagPref?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("tagId")
      longAdapter.toJson(writer, value_.tagId)
      writer.name("altName")
      stringAdapter.toJson(writer, value_.altName)
      writer.name("altDesc")
      stringAdapter.toJson(writer, value_.altDesc)
      writer.endObject()
    }

    override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RemoteConfigTagPref").append(')')
    }
}
