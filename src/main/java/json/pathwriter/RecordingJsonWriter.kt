/*
 * Wraps a JsonWriter so that each Upload passed to value(Upload) is written as JSON null, while
 * the Upload itself is kept in valuesByPath under the wrapped writer's current path. Kotlin
 * interface delegation forwards any member not overridden here. Every override only forwards the
 * call and returns this writer.
 */
package json.pathwriter

import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Upload
import com.apollographql.apollo3.api.json.JsonNumber

/**
 * Writes through to the wrapped writer but keeps each Upload aside, keyed by the path where
 * it occurred.
 */
class RecordingJsonWriter(
  wrappedWriter: JsonWriter,
) : JsonWriter by wrappedWriter {

  /**
   * Same object the interface delegation forwards to, kept as a field so the overrides can call it
   * directly and read its path.
   */
  private val delegate = wrappedWriter

  /**
   * Keyed by the path string at the moment of the call; a second Upload at the same path replaces
   * the first.
   */
  val valuesByPath = mutableMapOf<String, Upload>()

  override fun value(value: Upload): RecordingJsonWriter {
    // The path is read before the null is written, so it names the slot this Upload fills.
    valuesByPath[delegate.path] = value
    return nullValue()
  }

  /**
   * Overrides return this writer rather than the wrapped one, so chained value(Upload)
   * calls are still recorded.
   */
  override fun nullValue(): RecordingJsonWriter {
    this.delegate.nullValue()
    return this
  }

  override fun value(value: Double): RecordingJsonWriter {
    this.delegate.value(value)
    return this
  }

  override fun value(value: Int): RecordingJsonWriter {
    this.delegate.value(value)
    return this
  }

  override fun value(value: Long): RecordingJsonWriter {
    this.delegate.value(value)
    return this
  }

  override fun value(value: String): RecordingJsonWriter {
    this.delegate.value(value)
    return this
  }

  override fun value(value: JsonNumber): RecordingJsonWriter {
    this.delegate.value(value)
    return this
  }

  override fun value(value: Boolean): RecordingJsonWriter {
    this.delegate.value(value)
    return this
  }

  override fun endObject(): RecordingJsonWriter {
    this.delegate.endObject()
    return this
  }

  override fun name(name: String): RecordingJsonWriter {
    this.delegate.name(name)
    return this
  }

  override fun beginArray(): RecordingJsonWriter {
    this.delegate.beginArray()
    return this
  }

  override fun endArray(): RecordingJsonWriter {
    this.delegate.endArray()
    return this
  }

  override fun beginObject(): RecordingJsonWriter {
    this.delegate.beginObject()
    return this
  }

  override fun close() {
    this.delegate.close()
  }
}
