/*
 * Converts CognitoCredentialsImpl to and from a JSON object with five required string keys, using
 * one Moshi String adapter for every field. fromJson accepts the keys in any order and collects
 * them into nullable locals. It builds the object only after the closing brace, once all five are
 * known. toJson writes the five keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CognitoCredentialsImplJsonAdapter(moshi: Moshi):JsonAdapter<CognitoCredentialsImpl>() {

    /**
     * The position of each name in this list is the case number matched in fromJson, so reordering
     * it means renumbering the when branches.
     */
    private val options = JsonReader.Options.of("cognitoPoolId", "identityId", "endpoint", "region","token")

    /**
     * One adapter is shared by all five fields, whatever property name is passed here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cognitoPoolId")

    override fun fromJson(reader: JsonReader): CognitoCredentialsImpl {
        reader.beginObject()
        var cognitoPoolId:String? = null
        var identityId:String? = null
        var endpoint:String? = null
        var region:String? = null
        var token:String? = null
        while (reader.hasNext()){
            when(reader.selectName(options)){
                -1 ->{
                    // For an unknown key, both the name and its whole value are consumed, even a
                    // nested object, so the next hasNext call starts at the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->{
                    // An explicit JSON null is rejected at once, while a repeated key overwrites
                    // the earlier value.
                    cognitoPoolId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cognitoPoolId","cognitoPoolId",reader)
                }
                1 ->{
                    identityId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identityId","identityId",reader)
                }
                2 ->{
                    endpoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endpoint","endpoint",reader)
                }
                3 ->{
                    region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region","region",reader)
                }
                4 ->{
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token","token",reader)
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so construction throws a
        // missing-property error for the first absent field in argument order; a payload lacking
        // both region and token fails on region.
        return CognitoCredentialsImpl(
            cognitoPoolId = cognitoPoolId ?: throw Util.missingProperty("cognitoPoolId","cognitoPoolId",reader),
            identityId = identityId ?: throw Util.missingProperty("identityId","identityId",reader),
            endpoint = endpoint ?: throw Util.missingProperty("endpoint","endpoint",reader),
            region = region ?: throw Util.missingProperty("region","region",reader),
            token = token ?: throw Util.missingProperty("token","token",reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CognitoCredentialsImpl?) {
        // A null value throws instead of being written as JSON null, so a caller that needs null
        // must wrap the adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("cognitoPoolId")
            stringAdapter.toJson(writer,value.cognitoPoolId)
            writer.name("identityId")
            stringAdapter.toJson(writer,value.identityId)
            writer.name("endpoint")
            stringAdapter.toJson(writer,value.endpoint)
            writer.name("region")
            stringAdapter.toJson(writer,value.region)
            writer.name("token")
            stringAdapter.toJson(writer,value.token)
            writer.endObject()
        }
    }

    /**
     * Gives a readable label when the adapter is printed or logged.
     */
    override fun toString(): String {
        val el = "CognitoCredentialsImpl"
        return "GeneratedJsonAdapter($el)"
    }
}
