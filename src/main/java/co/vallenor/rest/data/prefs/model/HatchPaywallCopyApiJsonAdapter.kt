/*
 * Moshi adapter between JSON paywall copy and HatchPaywallCopyApi. title and bullets are required
 * and non-null, while caption, buttonText and finePrint are optional. fromJson tracks in a bitmask
 * which optional keys appeared and throws on a null or missing required value. That mask then
 * selects the primary constructor or a cached reflective defaults constructor. toJson writes all
 * five keys through the Session getters.
 */
package co.vallenor.rest.data.prefs.model

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class HatchPaywallCopyApiJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<HatchPaywallCopyApi>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "bullets", "caption", "buttonText", "finePrint",
    )

    /**
     * Each adapter is fetched once from the Moshi instance; the last argument only names the
     * property in error messages.
     */
    private val nonNullStringAdapter: com.squareup.moshi.JsonAdapter<String> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "title")
    /**
     * Types.newParameterizedType builds List<String>, so Moshi resolves a list adapter whose
     * elements use the String adapter.
     */
    private val nonNullListStringAdapter: com.squareup.moshi.JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, kotlin.String::class.java), emptySet(), "bullets")
    private val nullableCaptionApiAdapter: com.squareup.moshi.JsonAdapter<CaptionApi?> =
        moshi.adapter(CaptionApi::class.java, emptySet(), "caption")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "buttonText")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("HatchPaywallCopyApi").append(')')
    }

    override fun fromJson(reader: JsonReader): HatchPaywallCopyApi {

        // Bits 2, 3 and 4 track caption, buttonText and finePrint. Bits 0 and 1, for title and
        // bullets, are never cleared because those parameters have no defaults.
        var mask0 = -1
        var title: String? = null
        var bullets: List<String>? = null
        var caption: CaptionApi? = null
        var buttonText: String? = null
        var finePrint: String? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for title throws at once, naming the key and the
                    // reader path; bullets below behaves the same way.
                    title = nonNullStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                }

                1 -> {
                    bullets = nonNullListStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bullets", "bullets", reader)
                }

                2 -> {
                    caption = nullableCaptionApiAdapter.fromJson(reader)
                    // Clearing a bit marks the key as present even when its value is null, so an
                    // explicit null is passed through instead of being defaulted.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    buttonText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    finePrint = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared, meaning all three optional keys were
        // present. Example: omitting finePrint leaves bit 4 set, so mask0 is 0xfffffff3 and the
        // defaults constructor runs.
        return if (mask0 == 0xffffffe3.toInt()) {
            HatchPaywallCopyApi(
                title = title
                    ?: throw Util.missingProperty("title", "title", reader),
                bullets = bullets
                    ?: throw Util.missingProperty("bullets", "bullets", reader),
                caption = caption,
                buttonText = buttonText,
                finePrint = finePrint
            )
        } else {
            // Only reached when an optional key was absent; the reflective lookup happens on first
            // use and is reused afterwards.
            val localConstructor: Constructor<HatchPaywallCopyApi> =
                this.constructorRef ?: HatchPaywallCopyApi::class.java.getDeclaredConstructor(
                    kotlin.String::class.java,
                    List::class.java,
                    CaptionApi::class.java,
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            // Required values are still checked here, so a missing title or bullets throws the
            // same missing-property error on both paths.
            localConstructor.newInstance(
                title
                    ?: throw Util.missingProperty("title", "title", reader),
                bullets
                    ?: throw Util.missingProperty("bullets", "bullets", reader),
                caption,
                buttonText,
                finePrint,
                mask0,
                null
            )
        }

    }

    /**
     * The getter aliases map back to keys: tags to bullets, type to caption, imageUrl to
     * buttonText and description to finePrint.
     */
    override fun toJson(writer: JsonWriter, value: HatchPaywallCopyApi?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("title")
        nonNullStringAdapter.toJson(writer, value.title)
        writer.name("bullets")
        nonNullListStringAdapter.toJson(writer, value.tags)
        writer.name("caption")
        nullableCaptionApiAdapter.toJson(writer, value.type)
        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("finePrint")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }

    /**
     * Shared across threads through volatile; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<HatchPaywallCopyApi>? = null
}
