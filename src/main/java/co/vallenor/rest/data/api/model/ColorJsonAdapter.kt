/*
 * Converts Color to and from JSON, mapping the short channel keys onto Color's named properties.
 * fromJson records which of the ten keys appeared in a bitmask. If every key appeared, it calls
 * the primary constructor directly. Otherwise it calls Kotlin's synthetic defaults constructor
 * through reflection, so that omitted properties take their declared defaults. toJson passes all
 * ten properties to the writer in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ColorJsonAdapter(moshi: Moshi) : JsonAdapter<Color>() {

    // Cached constructor taking the defaults mask, looked up on first use
    @Volatile
    private var constructorRef: Constructor<Color>? = null

    /**
     * The position of each name in this list is the case number in fromJson and also the bit
     * cleared in mask0.
     */
    private val options = JsonReader.Options.of("id",
            "contentfulId",
            "until",
            "duration",
            "r",
            "b",
            "g",
            "i",
            "w",
            "ignore")

    /**
     * This uses the boxed Long type, so a JSON null is accepted and stored as null instead of
     * being rejected.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet<Annotation>(), "id")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "contentfulId")

    /**
     * This adapter is shared by duration and all five channel fields.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "duration")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet<Annotation>(), "ignore")

    override fun fromJson(reader: JsonReader): Color {
        var id: Long? = null
        var contentfulId: String? = null
        var until: String? = null
        var duration: Int? = null
        var red: Int? = null
        var blue: Int? = null
        var green: Int? = null
        var i: Int? = null
        var white: Int? = null
        var ignore: Boolean? = null
        // The mask starts with all 32 bits set, and each key found clears its own bit, from bit 0
        // for id up to bit 9 for ignore, so a bit still set among the low ten marks a property
        // left to its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key and its value are skipped without touching the mask.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is kept as null here and still counts as present, because the
                    // bit is cleared regardless of the value.
                    id = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    contentfulId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    until = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    duration = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    red = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    blue = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    green = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    i = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    white = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    ignore = booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is the starting mask with bits 0 to 9 cleared, meaning every key was present;
        // JSON with only id and r clears bits 0 and 4, giving 0xffffffee and the reflective path.
        return if (mask0 == 0xfffffc00.toInt()) {
            Color(id, contentfulId, until, duration, red, blue,
                    green, i, white, ignore)
        } else {
            // The signature is the ten boxed parameter types, then an int mask, then Kotlin's
            // default-constructor marker, and the lookup result is stored in constructorRef for
            // later calls.
            val localConstructor: Constructor<Color> = this.constructorRef ?: Color::class.java.getDeclaredConstructor(java.lang.Long::class.java,
                    java.lang.String::class.java, java.lang.String::class.java, java.lang.Integer::class.java,
                    java.lang.Integer::class.java, java.lang.Integer::class.java, java.lang.Integer::class.java,
                    java.lang.Integer::class.java, java.lang.Integer::class.java, java.lang.Boolean::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 tells the synthetic constructor which arguments to replace with their
            // defaults, and the trailing null fills the marker parameter.
            localConstructor.newInstance(id,
                    contentfulId,
                    until,
                    duration,
                    red,
                    blue,
                    green,
                    i,
                    white,
                    ignore,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Color?) {
        // A null value throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); longAdapter.toJson(writer, value.id)
        writer.name("contentfulId"); stringAdapter.toJson(writer, value.contentfulId)
        writer.name("until"); stringAdapter.toJson(writer, value.until)
        writer.name("duration"); integerAdapter.toJson(writer, value.duration)
        writer.name("r"); integerAdapter.toJson(writer, value.red)
        writer.name("b"); integerAdapter.toJson(writer, value.blue)
        writer.name("g"); integerAdapter.toJson(writer, value.green)
        // intensity is written under the key i, the same key fromJson reads into the local i.
        writer.name("i"); integerAdapter.toJson(writer, value.intensity)
        writer.name("w"); integerAdapter.toJson(writer, value.white)
        writer.name("ignore"); booleanAdapter.toJson(writer, value.ignore)
        writer.endObject()
    }

    /**
     * 27 is the exact length of the result, 21 characters for the prefix plus 5 for Color plus 1
     * for the bracket.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Color").append(')')
    }
}
