/*
 * Singleton message with no data, shared as one instance everywhere.
 */
package app.message

object EmptyMessage : Message
