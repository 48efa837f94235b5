package graphql.scalars

import okio.BufferedSink

/**
 * Represents a streaming body whose content is written to a sink.
 */
interface StreamingBody {
  /**
   * A human description of this body
   */
  val description: String

  /**
   * The total length of this body in bytes
   */
  val contentLength: Long

  /**
   * The content type of the body
   */
  val contentType: String?

  /**
   * Writes its content to [sink]
   */
  fun writeTo(sink: BufferedSink)
}
