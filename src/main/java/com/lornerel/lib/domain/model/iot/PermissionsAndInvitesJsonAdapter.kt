/*
 * Reads and writes the permissions-and-invites object as JSON by handing each of its two lists to
 * a list adapter obtained from Moshi. Each list adapter in turn reads and writes its elements with
 * the adapter for that element type. fromJson requires both keys, each holding a non-null array,
 * and skips any unknown keys. toJson writes permissions first, then invites.
 */
package com.lornerel.lib.domain.model.iot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PermissionsAndInvitesJsonAdapter(moshi: Moshi) : JsonAdapter<PermissionsAndInvites>() {
    private val options: JsonReader.Options = JsonReader.Options.of("permissions", "invites")

    /**
     * Asking for the parameterized type List<IoTDevice> makes Moshi supply a list adapter that
     * reads every element with its IoTDevice adapter, so one bad device fails the whole read.
     */
    private val listOfIoTDeviceAdapter: JsonAdapter<List<IoTDevice>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IoTDevice::class.java),
        emptySet(), "permissions")

    private val listOfIoTDeviceInviteAdapter: JsonAdapter<List<IoTDeviceInvite>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IoTDeviceInvite::class.java),
                emptySet(), "invites")

    public override fun toString(): String = "GeneratedJsonAdapter(PermissionsAndInvites)"

    public override fun fromJson(reader: JsonReader): PermissionsAndInvites {
        var permissions: List<IoTDevice>? = null
        var invites: List<IoTDeviceInvite>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array gives an empty list and is accepted; only a JSON null is rejected
                // here, and a missing key is caught after the loop.
                0 -> permissions = listOfIoTDeviceAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("permissions", "permissions", reader)
                1 -> invites = listOfIoTDeviceInviteAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("invites", "invites", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the missing-key checks, so a malformed end of the object shows up
        // as a read error before any missing-key error.
        reader.endObject()
        return PermissionsAndInvites(
            permissions = permissions ?: throw Util.missingProperty("permissions",
                    "permissions", reader),
            invites = invites ?: throw Util.missingProperty("invites", "invites", reader)
        )
    }

    /**
     * A null argument throws instead of being written as JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: PermissionsAndInvites?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("permissions")
        listOfIoTDeviceAdapter.toJson(writer, value_.permissions)
        writer.name("invites")
        listOfIoTDeviceInviteAdapter.toJson(writer, value_.invites)
        writer.endObject()
    }
}
