/*
 * Moshi adapter for LorvoTixInfoApi with one required key, macAddress, and four keys that may be
 * absent. fromJson reads the object once and clears a mask bit for each optional key it sees. When
 * all four optional keys appeared, it calls the plain constructor. Otherwise it uses a
 * defaults-aware constructor, cached in constructorRef, that supplies defaults for the missing
 * keys. toJson writes all five keys in constructor order and uses one String adapter for both
 * phase fields.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.util.jsonparsing.moshi.FormattedDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor
import java.time.LocalDate

class LorvoTixInfoApiJsonAdapter(moshi: Moshi) : JsonAdapter<LorvoTixInfoApi>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("macAddress", "years", "birthDate", "phase", "dayBasedPhase")

    private val macAddressAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "macAddress"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "years"
    )

    /**
     * This adapter is looked up with the same FormattedDate qualifier that the birthDate property
     * carries, so the Moshi instance must supply a LocalDate adapter for that qualifier, or
     * moshi.adapter throws when the adapter is built.
     */
    private val localDateAdapter: JsonAdapter<LocalDate?> = moshi.adapter(
        LocalDate::class.java,
        setOf(FormattedDate(format = "yyyy-MM-dd")), "birthDate"
    )

    /**
     * A nullable String adapter shared by phase and dayBasedPhase.
     */
    private val phaseAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "phase"
    )

    @Volatile
    private var constructorRef: Constructor<LorvoTixInfoApi>? = null

    override fun fromJson(reader: JsonReader): LorvoTixInfoApi {
        var macAddress: String? = null
        // The local starts at the property default of 0, because a primitive Int argument is
        // needed even when the key is missing.
        var years = 0
        var birthDate: LocalDate? = null
        var phase: String? = null
        var dayBasedPhase: String? = null

        reader.beginObject()

        // Bit 0 is never cleared, because macAddress has no default and is checked for null
        // instead; bits 2, 4, 8 and 16 track years, birthDate, phase and dayBasedPhase.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    macAddress = macAddressAdapter.fromJson(reader)
                    if (macAddress == null) {
                        throw Util.unexpectedNull("macAddress", "macAddress", reader)
                    }
                }
                1 -> {
                    // years may be absent but not null: a JSON null fails here instead of falling
                    // back to 0.
                    years = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("years", "years", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    // Unlike years, birthDate and both phases accept a JSON null, which still
                    // clears the bit and is passed through as null.
                    birthDate = localDateAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    phase = phaseAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    dayBasedPhase = phaseAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return when (mask) {
            // 0xffffffe1 is -1 with bits 2, 4, 8 and 16 cleared, so all four optional keys
            // appeared and only bit 0 stays set among the low five.
            0xffffffe1.toInt() -> {
                macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader)

                LorvoTixInfoApi(macAddress, years, birthDate, phase, dayBasedPhase)
            }

            else -> {
                val localConstructor =
                    constructorRef ?: LorvoTixInfoApi::class.java.getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        LocalDate::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also { constructorRef = it }

                // Example: with only macAddress and years present the mask is 0xfffffffd, so
                // birthDate, phase and dayBasedPhase take their defaults; a missing macAddress
                // still throws before the constructor is invoked.
                localConstructor.newInstance(
                    // macAddress
                    macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                    years,
                    birthDate, // birthDate
                    phase, // phase
                    dayBasedPhase, // dayBasedPhase
                    mask,
                    null
                )
            }
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: LorvoTixInfoApi?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("macAddress")
        macAddressAdapter.toJson(writer, value.macAddress)

        writer.name("years")
        intAdapter.toJson(writer, value.years)

        writer.name("birthDate")
        localDateAdapter.toJson(writer, value.birthDate)

        writer.name("phase")
        phaseAdapter.toJson(writer, value.phase)

        writer.name("dayBasedPhase")
        phaseAdapter.toJson(writer, value.dayBasedPhase)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("LorvoTixInfoApi").append(')')
        }
    }
}
