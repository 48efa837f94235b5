/*
 * Reads and writes WebServiceResponse<T> as a JSON object with status, message, payload, errorCode
 * and token keys. The payload's type comes from the single type argument passed in at
 * construction. fromJson gathers the keys into nullable locals and builds the response after
 * endObject. toJson writes all five keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class WebServiceResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>,
) : JsonAdapter<WebServiceResponse<T>>() {
  init {
    // The check needs exactly one type because T is the only type parameter. It runs before the
    // property initializers below, so a wrong count fails here before types[0] is read.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "payload",
      "errorCode", "token")

  /**
   * This adapter is also used for message, since both are non-null strings.
   */
  private val statusAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * Looked up from types[0]; for WebServiceResponse<List<X>>, payload is parsed as List<X>.
   */
  private val payloadAdapter: JsonAdapter<T> = moshi.adapter<T>(types[0], emptySet(), "payload")

  /**
   * This adapter is also used for token, since both are nullable strings.
   */
  private val errorCodeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "errorCode")

  override fun fromJson(reader: JsonReader): WebServiceResponse<T> {
    var status: String? = null
    var message: String? = null
    var payload: T? = null
    var errorCode: String? = null
      var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        // Like status, message must be present and non-null; a null throws here, and a missing key
        // throws at construction.
        1 -> message = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        // A payload that is JSON null or absent stays null; payloadAdapter decides how its
        // contents are parsed.
        2 -> payload = payloadAdapter.fromJson(reader)
        3 -> errorCode = errorCodeAdapter.fromJson(reader)
        4 -> token = errorCodeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // For example, {"status":"ok","message":"done"} yields a response whose payload, errorCode and
    // token are all null.
    return WebServiceResponse(
      status = status ?: throw Util.missingProperty("status", "status", reader),
      message = message ?: throw Util.missingProperty("message", "message", reader),
      payload = payload,
      errorCode = errorCode,
      token = token
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebServiceResponse<T>?) {
    // A null response is rejected; callers must wrap this adapter with nullSafe() to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("message")
    statusAdapter.toJson(writer, value_.message)
    writer.name("payload")
    payloadAdapter.toJson(writer, value_.payload)
    writer.name("errorCode")
    errorCodeAdapter.toJson(writer, value_.errorCode)
    writer.name("token")
    errorCodeAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("WebServiceResponse").append(')') }
}
