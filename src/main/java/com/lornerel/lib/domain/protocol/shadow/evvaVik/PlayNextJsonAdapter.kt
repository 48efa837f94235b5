/*
 * Reads and writes PlayNext as a JSON object with the keys enabled and sound. fromJson tracks the
 * keys it sees in a bit mask. If both keys appear it calls the constructor directly; otherwise it
 * uses the reflective default-argument constructor cached in constructorRef. toJson emits both
 * names in order and throws on a null value.
 */
package com.lornerel.lib.domain.protocol.shadow.evvaVik

import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayNextJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlayNext>() {
    /**
     * Index 0 maps to enabled and mask bit value 1, and index 1 maps to sound and mask bit value
     * 2; this must stay in step with fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "sound")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enabled")

    private val nullableSoundContentAdapter: JsonAdapter<SoundContent?> =
        moshi.adapter(SoundContent::class.java, emptySet(), "sound")

    @Volatile private var constructorRef: Constructor<PlayNext>? = null

    override fun fromJson(reader: JsonReader): PlayNext {
        reader.beginObject()
        var enabled: Boolean? = null
        var sound: SoundContent? = null
        // For example, {"sound":{}} clears only the bit with value 2, leaving -3, so enabled takes
        // its default.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enabled = this.nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 1.inv() // 0xFFFFFFFE
                }
                1 -> {
                    sound = this.nullableSoundContentAdapter.fromJson(reader)
                    mask = mask and 2.inv() // 0xFFFFFFFD
                }
            }
        }
        reader.endObject()
        // -4 means both low bits were cleared, so both keys were read, even if one of them held
        // JSON null.
        if (mask == -4) {
            return PlayNext(
                enabled = enabled,
                sound = sound,
            )
        } else {
            // Cached after the first lookup, so later partial objects skip the reflective search.
            val localConstructor = constructorRef
                ?: PlayNext::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    SoundContent::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            // The arguments follow the lookup's parameter order: the two fields, then the mask,
            // then null for the marker.
            return localConstructor.newInstance(enabled, sound, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlayNext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        // Null handling on output follows the writer's serializeNulls setting.
        this.nullableBooleanAdapter.toJson(writer, value_.enabled)
        writer.name("sound")
        this.nullableSoundContentAdapter.toJson(writer, value_.sound)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(30)
        sb.append("GeneratedJsonAdapter(").append("PlayNext").append(')')
        return sb.toString()
    }
}
