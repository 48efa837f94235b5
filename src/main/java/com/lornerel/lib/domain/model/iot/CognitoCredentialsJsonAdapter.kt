/*
 * Converts CognitoCredentials to and from a JSON object using Moshi's streaming reader and writer.
 * fromJson collects each known key into a nullable local and skips unknown keys. It builds the
 * object only after the closing brace, so every field must appear with a non-null string. toJson
 * writes all five fields in a fixed order and rejects a null value.
 */
package com.lornerel.lib.domain.model.iot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class CognitoCredentialsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CognitoCredentials>() {
    /**
     * The position of each key here is what selectName returns in fromJson, from 0 for
     * cognitoPoolId through 4 for token.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cognitoPoolId", "identityId",
        "endpoint", "region", "token")

    /**
     * One String adapter reads and writes all five properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "cognitoPoolId")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CognitoCredentials").append(')')
    }

    override fun fromJson(reader: JsonReader): CognitoCredentials {
        var cognitoPoolId: String? = null
        var identityId: String? = null
        var endpoint: String? = null
        var region: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 for an
            // unknown key; for example "region" yields 3.
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once, and a repeated key simply overwrites the
                // earlier value.
                0 -> cognitoPoolId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cognitoPoolId", "cognitoPoolId", reader)
                1 -> identityId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identityId", "identityId", reader)
                2 -> endpoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endpoint", "endpoint", reader)
                3 -> region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region", reader)
                4 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                -1 -> {
                    // Unknown keys and their values, including nested objects, are consumed so the
                    // loop stays positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null, which throws a missing-property
        // error naming that field.
        return CognitoCredentials(
            cognitoPoolId = cognitoPoolId ?: throw Util.missingProperty("cognitoPoolId", "cognitoPoolId", reader),
            identityId = identityId ?: throw Util.missingProperty("identityId", "identityId", reader),
            endpoint = endpoint ?: throw Util.missingProperty("endpoint", "endpoint", reader),
            region = region ?: throw Util.missingProperty("region", "region", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CognitoCredentials?) {
        // Writing null is left to a nullSafe wrapper, as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cognitoPoolId")
        stringAdapter.toJson(writer, value.cognitoPoolId)
        writer.name("identityId")
        stringAdapter.toJson(writer, value.identityId)
        writer.name("endpoint")
        stringAdapter.toJson(writer, value.endpoint)
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
