/*
 * Converts PermissionsAndInvites to and from a JSON object holding two arrays, "permissions" and
 * "invites". Each array goes through a list adapter built from a parameterized List type, which
 * leaves element conversion to the adapter Moshi holds for the element class. Both keys are
 * required on read and are always written. Unknown keys are skipped.
 */
package co.vallenor.rest.data.api.model

import com.lornerel.lib.domain.model.iot.IoTDeviceInvite
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PermissionsAndInvitesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PermissionsAndInvites>() {
    private val options = JsonReader.Options.of(
        "permissions",
        "invites"
    )

    /**
     * Types.newParameterizedType keeps the element type, which a plain List::class.java would lose
     * to erasure. This lets Moshi choose the IoTDeviceApi element adapter.
     */
    private val listOfIoTDeviceApiAdapter =
        moshi.adapter<List<IoTDeviceApi>>(
            Types.newParameterizedType(
                List::class.java,
                IoTDeviceApi::class.java
            ),
            emptySet(),
            "permissions"
        )

    private val listOfIoTDeviceInviteAdapter =
        moshi.adapter<List<IoTDeviceInvite>>(
            Types.newParameterizedType(
                List::class.java,
                IoTDeviceInvite::class.java
            ),
            emptySet(),
            "invites"
        )

    override fun toString(): String =
        "GeneratedJsonAdapter(PermissionsAndInvites)"

    override fun fromJson(reader: JsonReader): PermissionsAndInvites {
        var permissions: List<IoTDeviceApi>? = null
        var invites: List<IoTDeviceInvite>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null in place of the array is rejected at once as an unexpected null. An
                // empty array [] is accepted as an empty list.
                0 ->
                    permissions = listOfIoTDeviceApiAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "permissions",
                            "permissions",
                            reader
                        )

                1 ->
                    invites = listOfIoTDeviceInviteAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "invites",
                            "invites",
                            reader
                        )

                -1 -> {
                    // Unmatched keys are dropped, so extra fields in the input do not make parsing
                    // fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // This check runs after endObject. An object missing either key is therefore consumed
        // fully before the missing-property error is thrown.
        return PermissionsAndInvites(
            permissions =
            permissions ?: throw Util.missingProperty(
                "permissions",
                "permissions",
                reader
            ),
            invites =
            invites ?: throw Util.missingProperty(
                "invites",
                "invites",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: PermissionsAndInvites?) {
        // Null input is refused here; callers that need it must use nullSafe().
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        writer.name("permissions")

        listOfIoTDeviceApiAdapter.toJson(writer, value.permissions)

        writer.name("invites")

        listOfIoTDeviceInviteAdapter.toJson(writer, value.invites)

        writer.endObject()
    }
}
