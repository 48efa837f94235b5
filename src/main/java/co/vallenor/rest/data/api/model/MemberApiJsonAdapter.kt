/*
 * Converts MemberApi to and from a JSON object with Moshi. fromJson reads keys in any order into
 * local nullable variables, picks the field by its index in options and parses it with a delegate
 * adapter; unknown keys are skipped. After endObject the required fields are checked and the
 * constructor is called directly. It passes null for every absent nullable field, which matches
 * the null defaults MemberApi declares. toJson writes all eleven fields in options order.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.model.LogLevel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MemberApiJsonAdapter(
	moshi: Moshi
) : JsonAdapter<MemberApi>() {
	/**
	 * Key positions map to the when branches in fromJson; reordering this list without them would
	 * store values in the wrong fields.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id",
			"stage",
			"email",
			"active",
			"timezone",
			"screenName",
			"lastName",
			"firstName",
			"signupSource",
			"subscriber",
			"debugMode")

	/**
	 * The delegates are created once per adapter instance and reused for every read and write.
	 */
	private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!,
			emptySet(), "id")

	private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
			emptySet(), "stage")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
			emptySet(), "email")

	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!,
			emptySet(), "active")

	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
			emptySet(), "screenName")

	/**
	 * Nested subscriber data is parsed by whatever adapter Moshi supplies for SubscriberApi; a
	 * JSON null or a missing key leaves subscriber null.
	 */
	private val subscriberApiAdapter: JsonAdapter<SubscriberApi?> = moshi.adapter<SubscriberApi?>(SubscriberApi::class.java,
			emptySet(), "subscriber")

	/**
	 * debugMode has no default in MemberApi, but fromJson passes null when the key is absent, so
	 * an absent debugMode and a null one give the same result.
	 */
	private val debugModeAdapter: JsonAdapter<LogLevel?> = moshi.adapter<LogLevel?>(LogLevel::class.java,
			emptySet(), "debugMode")

	override fun fromJson(reader: JsonReader): MemberApi {
		var id: Long? = null
		var stage: Int? = null
		var email: String? = null
		var active: Boolean? = null
		var timezone: String? = null
		var screenName: String? = null
		var lastName: String? = null
		var firstName: String? = null
		var signupSource: String? = null
		var subscriber: SubscriberApi? = null
		var debugMode: LogLevel? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(this.options)) {
				// A JSON null for a required field fails here with unexpectedNull, while an absent
				// key fails later with missingProperty.
				0 -> id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
						reader)

				1 -> stage = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stage",
						"stage", reader)

				2 -> email = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
						"email", reader)

				3 -> active = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active",
						"active", reader)

				4 -> timezone = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timezone",
						"timezone", reader)

				// Optional names accept null, and a repeated key overwrites the earlier value.
				5 -> screenName = this.nullableStringAdapter.fromJson(reader)
				6 -> lastName = this.nullableStringAdapter.fromJson(reader)
				7 -> firstName = this.nullableStringAdapter.fromJson(reader)
				8 -> signupSource = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signupSource",
						"signupSource", reader)

				9 -> subscriber = this.subscriberApiAdapter.fromJson(reader)
				10 -> debugMode = this.debugModeAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// Required fields are checked in parameter order after the whole object is consumed, so if
		// both id and email are missing, id is the one reported.
		return MemberApi(id = id ?: throw Util.missingProperty("id", "id", reader),
				stage = stage ?: throw Util.missingProperty("stage", "stage", reader),
				email = email ?: throw Util.missingProperty("email", "email", reader),
				active = active ?: throw Util.missingProperty("active", "active", reader),
				timezone = timezone ?: throw Util.missingProperty("timezone", "timezone", reader),
				screenName = screenName, lastName = lastName, firstName = firstName,
				signupSource = signupSource ?: throw Util.missingProperty("signupSource",
						"signupSource", reader), subscriber = subscriber, debugMode = debugMode)
	}

	override fun toJson(writer: JsonWriter, value: MemberApi?) {
		// Writing a null MemberApi throws; wrap the adapter with nullSafe() to allow it.
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("id")
		this.longAdapter.toJson(writer, value.id)
		writer.name("stage")
		this.intAdapter.toJson(writer, value.stage)
		writer.name("email")
		this.stringAdapter.toJson(writer, value.email)
		writer.name("active")
		this.booleanAdapter.toJson(writer, value.active)
		writer.name("timezone")
		this.stringAdapter.toJson(writer, value.timezone)
		writer.name("screenName")
		this.nullableStringAdapter.toJson(writer, value.screenName)
		writer.name("lastName")
		this.nullableStringAdapter.toJson(writer, value.lastName)
		writer.name("firstName")
		this.nullableStringAdapter.toJson(writer, value.firstName)
		writer.name("signupSource")
		this.stringAdapter.toJson(writer, value.signupSource)
		writer.name("subscriber")
		// Every field is written, null ones included, and each value is handed on to its delegate
		// adapter.
		this.subscriberApiAdapter.toJson(writer, value.subscriber)
		writer.name("debugMode")
		this.debugModeAdapter.toJson(writer, value.debugMode)
		writer.endObject()
	}

	/**
	 * 31 is the exact length of GeneratedJsonAdapter(MemberApi): 21 + 9 + 1.
	 */
	override fun toString(): String = buildString(31) {
		append("GeneratedJsonAdapter(").append("MemberApi").append(')')
	}
}
