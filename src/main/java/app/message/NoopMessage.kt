/*
 * Singleton message with no data, and one shared instance serves every use.
 */
package app.message

object NoopMessage : Message
