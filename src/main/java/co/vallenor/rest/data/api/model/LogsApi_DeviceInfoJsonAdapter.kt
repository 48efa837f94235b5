/*
 * Reads and writes LogsApi.DeviceInfo as a JSON object with Moshi. fromJson walks the object's
 * keys, matches each one by its index in options, and parses the value with one of three delegate
 * adapters built once from the Moshi instance. Required fields reject a JSON null at once, and
 * they are checked for absence only after endObject. A bit mask records whether firmware and
 * hardware appeared, and it decides between the plain constructor and a reflective defaults
 * constructor cached in constructorRef. toJson writes all ten fields in options order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LogsApi_DeviceInfoJsonAdapter(
	moshi: Moshi
) : JsonAdapter<LogsApi.DeviceInfo>() {
	/**
	 * Order matters: selectName returns the position of the matched key, so index 8 is firmware
	 * and 9 is hardware, matching the when branches and the mask bits 0x100 and 0x200.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("os",
			"osVersion",
			"appVersion",
			"macAddress",
			"phoneHardware",
			"memberId",
			"source",
			"phoneId",
			"firmware",
			"hardware")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
			emptySet(), "os")

	/**
	 * memberId is a primitive long, so a JSON null for it fails instead of being stored.
	 */
	private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!,
			emptySet(), "memberId")

	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
			emptySet(), "firmware")

	@Volatile
	private var constructorRef: Constructor<LogsApi.DeviceInfo>? = null

	override fun fromJson(reader: JsonReader): LogsApi.DeviceInfo {
		// All bits start set. Bit n stands for constructor parameter n, and a cleared bit means
		// the value came from JSON rather than from the class default.
		var mask0 = -1
		var os: String? = null
		var osVersion: String? = null
		var appVersion: String? = null
		var macAddress: String? = null
		var phoneHardware: String? = null
		var memberId: Long? = null
		var source: String? = null
		var phoneId: String? = null
		var firmware: String? = null
		var hardware: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(this.options)) {
				// A repeated key overwrites the earlier value, so the last occurrence wins.
				0 -> os = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os",
						reader)

				1 -> osVersion = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion",
						"osVersion", reader)

				2 -> appVersion = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appVersion",
						"appVersion", reader)

				3 -> macAddress = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress",
						"macAddress", reader)

				4 -> phoneHardware = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneHardware",
						"phoneHardware", reader)

				5 -> memberId = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberId",
						"memberId", reader)

				6 -> source = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source",
						"source", reader)

				7 -> phoneId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneId",
						"phoneId", reader)

				8 -> {
					// An explicit JSON null is accepted and still clears the bit, so the
					// constructor receives null instead of the declared default.
					firmware = this.nullableStringAdapter.fromJson(reader)
					// Marks the defaulted firmware parameter as present
					mask0 = mask0 and 0x100.inv()
				}
				9 -> {
					hardware = this.nullableStringAdapter.fromJson(reader)
					// Marks the defaulted hardware parameter as present
					mask0 = mask0 and 0x200.inv()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// -1 with 0x100 and 0x200 cleared is -769, meaning both firmware and hardware appeared; if
		// only firmware appeared the mask is -257, so the code below runs and hardware takes its
		// default.
		if (mask0 == -769) {
			// Every parameter with a default was read, so the constructor is called directly
			return LogsApi.DeviceInfo(os = os ?: throw Util.missingProperty("os", "os", reader),
					osVersion = osVersion ?: throw Util.missingProperty("osVersion", "osVersion", reader),
					appVersion = appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
					macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
					phoneHardware = phoneHardware ?: throw Util.missingProperty("phoneHardware",
							"phoneHardware", reader),
					memberId = memberId ?: throw Util.missingProperty("memberId", "memberId", reader),
					source = source ?: throw Util.missingProperty("source", "source", reader),
					phoneId = phoneId ?: throw Util.missingProperty("phoneId", "phoneId", reader),
					firmware = firmware, hardware = hardware)
		}
		// Otherwise the synthetic defaults constructor fills in the missing parameters
		val localConstructor: Constructor<LogsApi.DeviceInfo> = this.constructorRef
				?: LogsApi.DeviceInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
						String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
						String::class.java, String::class.java, String::class.java, String::class.java,
						Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
		// Arguments follow the constructor's declared order, then the mask telling it which
		// parameters to default, then null for the marker parameter; a missing required field
		// still throws before the call.
		return localConstructor.newInstance(
				os ?: throw Util.missingProperty("os", "os", reader),
				osVersion ?: throw Util.missingProperty("osVersion", "osVersion", reader),
				appVersion ?: throw Util.missingProperty("appVersion", "appVersion", reader),
				macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
				phoneHardware ?: throw Util.missingProperty("phoneHardware", "phoneHardware", reader),
				memberId ?: throw Util.missingProperty("memberId", "memberId", reader),
				source ?: throw Util.missingProperty("source", "source", reader),
				phoneId ?: throw Util.missingProperty("phoneId", "phoneId", reader),
				firmware,
				hardware,
				mask0,
				null)
	}

	override fun toJson(writer: JsonWriter, value: LogsApi.DeviceInfo?) {
		// A null DeviceInfo is refused; callers that want null output must wrap this adapter with
		// nullSafe().
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("os")
		this.stringAdapter.toJson(writer, value.os)
		writer.name("osVersion")
		this.stringAdapter.toJson(writer, value.osVersion)
		writer.name("appVersion")
		this.stringAdapter.toJson(writer, value.appVersion)
		writer.name("macAddress")
		this.stringAdapter.toJson(writer, value.macAddress)
		writer.name("phoneHardware")
		this.stringAdapter.toJson(writer, value.phoneHardware)
		writer.name("memberId")
		this.longAdapter.toJson(writer, value.memberId)
		writer.name("source")
		this.stringAdapter.toJson(writer, value.source)
		writer.name("phoneId")
		this.stringAdapter.toJson(writer, value.phoneId)
		writer.name("firmware")
		// firmware and hardware may be null, and the nullable adapter passes that null on to the
		// writer.
		this.nullableStringAdapter.toJson(writer, value.firmware)
		writer.name("hardware")
		this.nullableStringAdapter.toJson(writer, value.hardware)
		writer.endObject()
	}

	/**
	 * Capacity 40 is exactly the length of GeneratedJsonAdapter(LogsApi.DeviceInfo): 21 + 18 + 1
	 * characters.
	 */
	override fun toString(): String = buildString(40) {
		append("GeneratedJsonAdapter(").append("LogsApi.DeviceInfo").append(')')
	}
}
